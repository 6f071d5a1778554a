package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

/**
 * Stand-in for Fabric Loader's ModMetadata: what a mod's fabric.mod.json says.
 */
public interface ModMetadata
{
	String getType();

	String getId();

	String getName();

	Version getVersion();

	ContactInformation getContact();
}
