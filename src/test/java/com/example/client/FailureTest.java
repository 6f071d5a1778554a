/*
 * Runs three refreshes against failing services, each after stopping one more server: first a
 * Modrinth server with no handlers, which answers 404 to everything, then no Modrinth at all, then
 * no GitHub either, checking one mod after each.
 */
package com.example.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.jupiter.api.Test;

/**
 * Modrinth answering 404, then not at all; then GitHub not answering either.
 */
class FailureTest
{
	@Test
	void failedRequestsLeaveModsUnknownAndFailedGitHubChecksError() throws Exception
	{
		HttpServer github = Fixture.start();
		HttpServer modrinth = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		modrinth.start();
		// Overrides the address Fixture set for Modrinth, so only GitHub still goes to the
		// fixture's server.
		System.setProperty("modupdatechecker.modrinthApi", "http://127.0.0.1:" + modrinth.getAddress().getPort());

		ModUpdateCheckerClient.refresh().join();
		assertEquals("Alpha UNKNOWN null null null null", Fixture.result(0));

		// The check still waits for GitHub's.
		modrinth.stop(0);
		ModUpdateCheckerClient.refresh().join();
		// With Modrinth unreachable, Gamma still gets its result from GitHub.
		assertEquals("Gamma OUTDATED 2.0.0 GITHUB https://github.com/o/gamma/2 o/gamma", Fixture.result(4));

		github.stop(0);
		ModUpdateCheckerClient.refresh().join();
		// With GitHub down too, Gamma is ERROR but keeps o/gamma, which is stored before the
		// request.
		assertEquals("Gamma ERROR null null null o/gamma", Fixture.result(4));
	}
}
