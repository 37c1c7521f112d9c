/*
 * Stores an enabled flag, a player name and a note in one record of the KABOSTATS record store.
 * save writes them with DataOutputStream and load reads them back in the same order. load takes
 * the first enumerated record and remembers its id so that save overwrites it. If that id is not a
 * valid record, save adds a new one and keeps the new id. Any failure, including a missing store
 * on load, is passed on unchecked through rethrow.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class StatsStore
{
	private int recordId;

	public boolean enabled;
	public String playerName="*";
	public String note="";

	public StatsStore()
	{
		playerName="*";
		note="";
		enabled=false;
	}

	public final void load()
	{
		try
		{
			RecordStore store=RecordStore.openRecordStore("KABOSTATS",false);
			RecordEnumeration e=store.enumerateRecords(null,null,true);
			// The id is kept so that a later save replaces this record instead of adding another.
			recordId=e.nextRecordId();
			byte[] data=store.getRecord(recordId);
			store.closeRecordStore();

			ByteArrayInputStream bais=new ByteArrayInputStream(data);
			DataInputStream inputStream=new DataInputStream(bais);

			// The fields are read in the order save writes them; changing one side without the
			// other corrupts the values.
			enabled=inputStream.readBoolean();
			playerName=inputStream.readUTF();
			note=inputStream.readUTF();

			inputStream.close();
			bais.close();
		}
		catch(Throwable t)
		{
			throw rethrow(t);
		}
	}

	public final void save()
	{
		try
		{
			RecordStore store=RecordStore.openRecordStore("KABOSTATS",true);
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
			DataOutputStream outputStream=new DataOutputStream(baos);

			outputStream.writeBoolean(enabled);
			outputStream.writeUTF(playerName);
			outputStream.writeUTF(note);
			byte[] data=baos.toByteArray();
			outputStream.flush();
			outputStream.close();

			baos.close();
			try
			{
				// Before any load, recordId is 0, which is never a valid record id, so the first
				// save falls through to addRecord.
				store.setRecord(recordId,data,0,data.length);
			}
			catch(InvalidRecordIDException e)
			{
				//Did not exist
				recordId=store.addRecord(data,0,data.length);
			}
			store.closeRecordStore();
		}
		catch(Throwable t)
		{
			throw rethrow(t);
		}
	}

	// Passes any exception on unchanged, without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// T is erased, so the cast never fails at run time and checked exceptions pass through;
		// the RuntimeException return type only lets callers write throw rethrow(t).
		throw (T) thrown;
	}
}
