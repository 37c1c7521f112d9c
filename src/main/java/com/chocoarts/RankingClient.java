package com.chocoarts;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import unnamed.Log;
import unnamed.QueryBuilder;

/**
 * The ranking service's client over HTTP: submit posts the player's name and a score to
 * address+"submit", fetch reads the five best from address+"top" as "name;score#" rows. A
 * failed request is only logged, so the response is then empty.
 */
public final class RankingClient
{
	private final ChocoGame game;
	private final String address;
	private String response="";

	RankingClient(ChocoGame game,String address)
	{
		this.game=game;
		this.address=address;
	}

	/**
	 * The server's address, ending in '/'.
	 */
	public final String getAddress()
	{
		return address;
	}

	/**
	 * Posts {"name":..,"score":..} with the saved player's name.
	 */
	public final void submit(int score)
	{
		String body=QueryBuilder.buildQuery(new String[] {"name",game.getSaveData().playerName,"score",String.valueOf(score)});
		HttpConnection connection=null;
		try
		{
			byte[] data=body.getBytes("UTF-8");
			connection=(HttpConnection) Connector.open(address+"submit");
			connection.setRequestMethod(HttpConnection.POST);
			connection.setRequestProperty("Content-Type","application/json");
			connection.setRequestProperty("Content-Length",String.valueOf(data.length));
			OutputStream out=connection.openOutputStream();
			out.write(data);
			out.close();
			Log.debug("Ranking submit: "+connection.getResponseCode());
		}
		catch(Exception e)
		{
			Log.debug("Ranking submit failed: "+e);
		}
		close(connection);
	}

	/**
	 * Reads the five best rows; the response stays empty unless the server answers them.
	 */
	public final void fetch()
	{
		response="";
		HttpConnection connection=null;
		try
		{
			connection=(HttpConnection) Connector.open(address+"top");
			connection.setRequestMethod(HttpConnection.GET);
			if(connection.getResponseCode()==HttpConnection.HTTP_OK)
			{
				InputStream in=connection.openInputStream();
				ByteArrayOutputStream bytes=new ByteArrayOutputStream();
				byte[] buffer=new byte[256];
				int n;
				while((n=in.read(buffer))!=-1)
					bytes.write(buffer,0,n);
				in.close();
				response=new String(bytes.toByteArray(),"UTF-8");
			}
		}
		catch(Exception e)
		{
			Log.debug("Ranking fetch failed: "+e);
		}
		close(connection);
	}

	public final String getResponse()
	{
		return response;
	}

	private static void close(HttpConnection connection)
	{
		try
		{
			if(connection!=null)
				connection.close();
		}
		catch(Exception e)
		{
			// Already closed.
		}
	}
}
