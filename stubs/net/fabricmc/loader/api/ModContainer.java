package net.fabricmc.loader.api;

import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.api.metadata.ModOrigin;

/**
 * Stand-in for Fabric Loader's ModContainer: one mod the loader found.
 */
public interface ModContainer
{
	ModMetadata getMetadata();

	ModOrigin getOrigin();
}
