package net.fabricmc.loader.api;

/**
 * Stand-in for Fabric Loader's VersionParsingException.
 */
public class VersionParsingException extends Exception
{
	public VersionParsingException(String message)
	{
		super(message);
	}
}
