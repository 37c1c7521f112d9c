package com.chocoarts;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import unnamed.FinishScreen;

/**
 * The score upload as FinishScreen runs it: the client against the stand-in in stubs/ and against
 * a recording server on localhost.
 */
public class RankingTest
{
	private static ChocoGame newGame(int port) throws Exception
	{
		System.setProperty("ranking.url","http://localhost:"+port+"/");
		return Host.newGame();
	}

	/**
	 * Plays FinishScreen from the result to the ranking: FIRE, FIRE on yes, the "Sending" frame,
	 * the frame that uploads. Returns its rows as "name;score" lines.
	 */
	private static String upload(ChocoGame game,String name,int score) throws Exception
	{
		game.getSaveData().playerName=name;
		FinishScreen screen=new FinishScreen(game,Image.createImage(320,240),score,FinishScreen.RESULT_WIN);
		Host.show(game,screen);
		Host.key(game,-5);
		Host.frame(game,40);
		Host.key(game,-5);
		Host.frame(game,80);
		Host.frame(game,120);
		String[] names=(String[]) field(screen,"rankNames");
		String[] scores=(String[]) field(screen,"rankScores");
		String rows="";
		for(int i=0;i<5;i++)
			rows+=names[i]+";"+scores[i]+" ";
		return rows.trim();
	}

	private static Object field(Object o,String name) throws Exception
	{
		Field f=o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static int freePort() throws Exception
	{
		ServerSocket s=new ServerSocket(0);
		int port=s.getLocalPort();
		s.close();
		return port;
	}

	@Test
	public void uploadsShowTheStandInsBestFirst() throws Exception
	{
		int port=freePort();
		String java=System.getProperty("java.home")+File.separator+"bin"+File.separator+"java";
		Process server=new ProcessBuilder(java,"stubs/RankingServer.java",String.valueOf(port))
			.directory(new File(System.getProperty("basedir","."))).redirectErrorStream(true).start();
		try
		{
			// The stand-in prints its address once it listens.
			String ready=new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
			assertTrue(ready,ready.contains(":"+port+"/"));
			ChocoGame game=newGame(port);
			assertEquals("Ann;300 -;0 -;0 -;0 -;0",upload(game,"Ann",300));
			assertEquals("Bob;500 Ann;300 -;0 -;0 -;0",upload(game,"Bob",500));
		}
		finally
		{
			server.destroy();
			server.waitFor();
		}
	}

	@Test
	public void sendsNameAndScoreThenKeepsDefaultsForBadRows() throws Exception
	{
		final String[] request=new String[1];
		HttpServer server=HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),0),0);
		server.createContext("/",exchange -> {
			if(exchange.getRequestMethod().equals("POST"))
				request[0]=exchange.getRequestURI().getPath()+" "
					+new Scanner(exchange.getRequestBody(),"UTF-8").useDelimiter("\\A").next();
			// A short answer whose second row has no ';'.
			byte[] out="Cy;900#Dee#Eve;1#".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200,out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		server.start();
		int port=server.getAddress().getPort();
		ChocoGame game=newGame(port);
		try
		{
			assertEquals("Cy;900 -;0 -;0 -;0 -;0",upload(game,"Al \"Z\"",250));
		}
		finally
		{
			server.stop(0);
		}
		assertTrue(request[0],request[0].startsWith("/submit {"));
		assertTrue(request[0],request[0].contains("\"name\":\"Al \\\"Z\\\"\""));
		assertTrue(request[0],request[0].contains("\"score\":\"250\""));

		// Server gone: the last answer is not shown again, and FIRE leaves for the menu.
		assertEquals("-;0 -;0 -;0 -;0 -;0",upload(game,"Al",100));
		Host.key(game,-5);
		Host.frame(game,160);
		assertTrue(game.isTransitioning());
		for(int i=0;i<1000&&game.isTransitioning();i++)
		{
			Host.frame(game,200);
			Thread.sleep(5);
		}
	}
}
