package unnamed;

import static org.junit.Assert.*;

import java.util.Enumeration;
import java.util.Hashtable;

import org.junit.Test;

public class JsonTest
{
	@Test
	public void queryListsPairsInTableOrder()
	{
		String[] entries={"name","Raka","score","120","level","3"};
		Hashtable order=new Hashtable();
		for(int i=0;i<entries.length;i+=2)
			order.put(entries[i],entries[i+1]);
		// Every value is a String here, so even the number is quoted.
		StringBuffer expected=new StringBuffer("{");
		for(Enumeration e=order.keys();e.hasMoreElements();)
		{
			String key=(String) e.nextElement();
			expected.append(expected.length()>1?",":"").append('"').append(key).append("\":\"").append(order.get(key)).append('"');
		}
		assertEquals(expected.append('}').toString(),QueryBuilder.buildQuery(entries));
	}

	@Test
	public void nullKeyStopsQueryAndNullValueRemovesKey()
	{
		assertEquals("{\"a\":\"1\"}",QueryBuilder.buildQuery(new String[] {"a","1",null,"2","b","3"}));
		assertEquals("{}",QueryBuilder.buildQuery(new String[] {"a","1","a",null}));
	}

	@Test
	public void stringsAreEscaped() throws JsonException
	{
		assertEquals("{\"k\":\"a\\\"b\\\\c<\\/d/e\\n\\t\\u0001\"}",new JsonObject().put("k","a\"b\\c</d/e\n\t\u0001").toString());
		assertEquals("{\"\":\"\"}",new JsonObject().put("","").toString());
	}

	@Test
	public void valuesAreWrittenByType() throws JsonException
	{
		assertEquals("7",JsonObject.toJsonValue(new Integer(7)));
		assertEquals("-9000000000",JsonObject.toJsonValue(new Long(-9000000000L)));
		assertEquals("true",JsonObject.toJsonValue(Boolean.TRUE));
		// Only the integer types are bare; other numbers are quoted text.
		assertEquals("\"1.5\"",JsonObject.toJsonValue(new Double(1.5)));
		assertEquals("null",JsonObject.toJsonValue(new JsonNull()));
		assertEquals("{\"in\":{\"x\":1}}",new JsonObject().put("in",new JsonObject().put("x",new Integer(1))).toString());
		assertEquals("[1]",JsonObject.toJsonValue(serializable("[1]")));
	}

	@Test
	public void badSerializableThrowsAndEmptiesOutput() throws JsonException
	{
		final RuntimeException fault=new RuntimeException("broken");
		JsonSerializable throwing=new JsonSerializable()
		{
			public String toJsonString()
			{
				throw fault;
			}
		};
		try
		{
			JsonObject.toJsonValue(throwing);
			fail();
		}
		catch(JsonException e)
		{
			assertEquals("broken",e.getMessage());
		}
		try
		{
			JsonObject.toJsonValue(serializable(null));
			fail();
		}
		catch(JsonException expected)
		{
		}
		assertNull(new JsonObject().put("k",throwing).toString());
	}

	private static JsonSerializable serializable(final String text)
	{
		return new JsonSerializable()
		{
			public String toJsonString()
			{
				return text;
			}
		};
	}
}
