package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Keys are kept in a Hashtable, so toString lists them in the table's enumeration order, not
 * insertion order.
 */
public final class JsonObject
{
  private Hashtable table = new Hashtable();

  static
  {
    new Boolean(true);
    new Boolean(false);
    new JsonNull();
  }

  /**
   * Put a key/value pair in the JSONObject. If the value is null,
   * then the key will be removed from the JSONObject if it is present.
   * @param key   A key string.
   * @param value An object which is the value.
   * @return this.
   * @throws JsonException If the key is null.
   */
  public JsonObject put(String key, Object value)
          throws JsonException
  {
      // A null key is rejected, while a null value removes the key instead of storing it.
      if (key == null)
      {
          throw new JsonException("Null key.");
      }
      if (value != null)
      {
          this.table.put(key, value);
      }
      else
      {
          this.table.remove(key);
      }
      return this;
  } 

  // Strips trailing zeros (and a trailing '.') from decimal numbers without an exponent.
  private static String formatNumber( Object o ) throws JsonException
  {
      if (o == null)
      {
          throw new JsonException("Null pointer");
      }
  
      String s = o.toString();
      // Trims only when a '.' appears after the first character and there is no exponent. For
      // example "1.500" becomes "1.5" and "2.0" becomes "2". The integer types passed in from
      // toJsonValue have no '.', so they pass through unchanged.
      if (s.indexOf('.') > 0 && (s.indexOf('e')<0 && s.indexOf('E')<0))
      {
          while (s.endsWith("0"))
          {
              s = s.substring(0, s.length() - 1);
          }
          if (s.endsWith("."))
          {
              s = s.substring(0, s.length() - 1);
          }
      }
      return s;
  }

/**
 * Null and empty strings both give "". A '/' right after '<' is written as "<\/" so the output
 * cannot close an HTML script element.
 */
private static String quote(String string) {
      if (string == null || string.length() == 0) {
          return "\"\"";
      }

      char         b;
      char         c = 0;
      int          i;
      int          len = string.length();
      StringBuffer sb = new StringBuffer(len + 4);
      String       t;

      sb.append('"');
      for (i = 0; i < len; i += 1) {
          b = c;
          c = string.charAt(i);
          switch (c) {
          case '\\':
          case '"':
              sb.append('\\');
              sb.append(c);
              break;
          case '/':
              if (b == '<') {
                  sb.append('\\');
              }
              sb.append(c);
              break;
          case '\b':
              sb.append("\\b");
              break;
          case '\t':
              sb.append("\\t");
              break;
          case '\n':
              sb.append("\\n");
              break;
          case '\f':
              sb.append("\\f");
              break;
          case '\r':
              sb.append("\\r");
              break;
          default:
              if (c < ' ') {
                  t = "000" + Integer.toHexString(c);
                  sb.append("\\u" + t.substring(t.length() - 4));
              } else {
                  sb.append(c);
              }
          }
      }
      sb.append('"');
      return sb.toString();
  }

  public final String toString()  {
      try {
          StringBuffer  sb = new StringBuffer("{");
          for (Enumeration e = this.table.keys(); e.hasMoreElements(); ) {
              // A length above 1 means an entry already follows the '{', so a comma goes before
              // every entry but the first.
              if (sb.length()>1) {
                  sb.append(',');
              }
              Object o = e.nextElement();
              sb.append(quote(o.toString()));
              sb.append(':');
              sb.append(JsonObject.toJsonValue(this.table.get(o)));
          }
          sb.append('}');
          return sb.toString();
      } catch (Exception e) {
        return null;
      }
  }

    /**
     * If an object has a toJsonString method, 
     * this method will call it.
     * 
     * 
     * @throws JsonException if a JsonSerializable is supplied but it
     *         does not return a valid JSON string. 
     */
    static String toJsonValue(Object value) throws JsonException
    {
        String valueStr;
        
        // An object whose equals(null) is true is also written as JSON null.
        if ( value == null || value.equals(null) )
        {
            return "null";
        }
        
        if ( value instanceof JsonSerializable )
        {
            // we try this to create the JSON return string
            
            try 
            {
                valueStr = ((JsonSerializable)value).toJsonString();
            }
            catch(Exception e)
            {
                throw new JsonException(e);
            }
  
            // valueStr is typed String, so this test fails only when toJsonString returned null,
            // and that case throws.
            if ( valueStr instanceof String )
            {
                return valueStr;
            }
            else 
            {
                throw new JsonException("Bad value from toJSONString: " + valueStr);
            }
        }
        
        // Only these integer types are written bare. Any other object, including other Number
        // types, is quoted as a string.
        if ( value instanceof Byte || value instanceof Short||
             value instanceof Integer ||value instanceof Long )
        {
            return formatNumber(value);
        }
        if ( value instanceof Boolean ||
                value instanceof JsonObject || value instanceof JsonArray )
        {
            return value.toString();
        }
        return quote(value.toString());
    }

}
