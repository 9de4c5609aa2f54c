package net.fabricmc.fabric.api.datagen.v1;

/** Stand-in for Fabric API's "fabric-datagen" entrypoint type; a datagen run is the build tool's, not the game's. */
public interface DataGeneratorEntrypoint {
	void onInitializeDataGenerator(FabricDataGenerator fabricDataGenerator);
}
