package net.fabricmc.loader.api.metadata;

import java.util.Optional;

/**
 * Stand-in for Fabric Loader's ContactInformation: the "contact" links of a fabric.mod.json by key.
 */
public interface ContactInformation
{
	Optional<String> get(String key);
}
