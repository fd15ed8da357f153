/*
 * Holds one cookie's name, value, domain and expiry, and persists them as a Persistent type
 * registered with Serializer under the name "Cookie". write and read must keep the same field
 * order. The name is written as UTF. The value and the domain are each written as a presence
 * boolean followed by the UTF text when present. The expiry comes last as a long.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Cookie implements Persistent
{
   private String name;
   private String value;
   private String domain;
   /**
    * There is no setter for expiry. It is only carried through write and read.
    */
   private long expiry;
   /**
    * Static and starts true. isEnabled reports it for every cookie at once.
    */
   private static boolean enabled = true;
   public static String storeName = "Cookies";

   /**
    * Registration happens when the class is first initialized. Deserializing by the name "Cookie"
    * depends on that having happened.
    */
   static
   {
      Serializer.registerClass("Cookie", Cookie.class);
   }

   public final String getName()
   {
      return name;
   }

   public final void setName(String name)
   {
      this.name = name;
   }

   public final String getValue()
   {
      return this.value;
   }

   public final void setValue(String value)
   {
      this.value = value;
   }

   public final String getDomain()
   {
      return this.domain;
   }

   public final void setDomain(String domain)
   {
      this.domain = domain;
   }

   public final void write(DataOutputStream out) throws IOException
   {
      // DataOutputStream.writeUTF throws NullPointerException for a null string, so name must be
      // set before write. Only value and domain may be null.
      out.writeUTF(this.name);
      if(this.value != null)
      {
         out.writeBoolean(true);
         out.writeUTF(this.value);
      }
      else
      {
         out.writeBoolean(false);
      }

      if(this.domain != null)
      {
         out.writeBoolean(true);
         out.writeUTF(this.domain);
      }
      else
      {
         out.writeBoolean(false);
      }

      out.writeLong(this.expiry);
   }

   public final void read(DataInputStream in) throws IOException
   {
      this.name = in.readUTF();
      // When a flag is false, the field is left unchanged rather than cleared. Reading into a
      // reused instance can therefore keep an earlier value or domain.
      if(in.readBoolean())
      {
         this.value = in.readUTF();
      }

      if(in.readBoolean())
      {
         this.domain = in.readUTF();
      }

      this.expiry = in.readLong();
   }

   public final String getTypeName()
   {
      return "Cookie";
   }

   public String toString()
   {
      return "name = " + this.name + " value = " + this.value + " domain = " + this.domain;
   }

   public static boolean isEnabled()
   {
      return enabled;
   }
}
