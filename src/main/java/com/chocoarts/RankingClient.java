package com.chocoarts;

/**
 * The ranking service's client. Filled by issue 6 (submit, fetch, response over HTTP).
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

	public final void submit(int score)
	{
	}

	public final void fetch()
	{
	}

	public final String getResponse()
	{
		return response;
	}
}
