/*
 * Holds the update-check state for one installed mod. The id, name, installed version and hash are
 * fixed at construction, and every other field starts empty and is filled in by the checkers as
 * results arrive. Status begins as CHECKING and is moved to another value by the checking code.
 * The widget and the screen read these fields on each frame to decide what to draw.
 */
package com.example.client;

public class ModUpdate
{
	/**
	 * CHECKING means no result yet; the title widget shows its checking state while any mod is
	 * still in CHECKING.
	 */
	public enum Status
	{
		CHECKING,
		UP_TO_DATE,
		OUTDATED,
		UNKNOWN,
		ERROR
	}

	public enum Provider
	{
		MODRINTH,
		GITHUB
	}

	private final String id;
	private final String name;
	private final String installedVersion;
	/**
	 * Sent as a SHA-1 hash in the Modrinth request, and used as the key when reading that mod's
	 * entry back out of the response.
	 */
	private final String hash;
	private String latestVersion;
	private String projectId;
	private String latestVersionId;
	private String githubRepository;
	/**
	 * Stays null until a checker sets it; UpdateScreen makes a link button only for OUTDATED mods
	 * whose provider and providerUrl are both non-null.
	 */
	private Provider provider;
	private String providerUrl;
	private Status status;

	public ModUpdate(String id, String name, String installedVersion, String hash)
	{
		this.id = id;
		this.name = name;
		this.installedVersion = installedVersion;
		this.hash = hash;
		// Starting in CHECKING keeps the widget in its checking state until a checker writes a
		// result.
		this.status = Status.CHECKING;
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String getInstalledVersion()
	{
		return installedVersion;
	}

	public String getHash()
	{
		return hash;
	}

	public String getLatestVersion()
	{
		return latestVersion;
	}

	public String getProjectId()
	{
		return projectId;
	}

	public String getLatestVersionId()
	{
		return latestVersionId;
	}

	public String getGithubRepository()
	{
		return githubRepository;
	}

	public Provider getProvider()
	{
		return provider;
	}

	public String getProviderUrl()
	{
		return providerUrl;
	}

	public Status getStatus()
	{
		return status;
	}

	public void setLatestVersion(String latestVersion)
	{
		this.latestVersion = latestVersion;
	}

	public void setProjectId(String projectId)
	{
		this.projectId = projectId;
	}

	public void setLatestVersionId(String latestVersionId)
	{
		this.latestVersionId = latestVersionId;
	}

	public void setGithubRepository(String githubRepository)
	{
		this.githubRepository = githubRepository;
	}

	public void setProvider(Provider provider)
	{
		this.provider = provider;
	}

	public void setProviderUrl(String providerUrl)
	{
		this.providerUrl = providerUrl;
	}

	public void setStatus(Status status)
	{
		this.status = status;
	}
}
