package net.fabricmc.loader.api;

import org.apache.maven.artifact.versioning.ComparableVersion;

/**
 * Stand-in for Fabric Loader's Version: ordered by Maven's ComparableVersion, with build metadata (from '+')
 * left out of the order.
 */
public interface Version extends Comparable<Version>
{
	String getFriendlyString();

	static Version parse(String string) throws VersionParsingException
	{
		if (string.isBlank())
		{
			throw new VersionParsingException("Empty version string");
		}

		return new Version()
		{
			@Override
			public String getFriendlyString()
			{
				return string;
			}

			@Override
			public int compareTo(Version other)
			{
				return order(string).compareTo(order(other.getFriendlyString()));
			}
		};
	}

	private static ComparableVersion order(String version)
	{
		return new ComparableVersion(version.split("\\+", 2)[0]);
	}
}
