package app.records;

import app.core.Log;

import javax.microedition.rms.RecordStore;

public final class RecordStoreManager{
    private static final RecordStoreManager instance = new RecordStoreManager();
    
    public static RecordStoreManager getInstance() {
    	return instance;
    }
    
	private RecordStoreManager() {}	
	
	public byte[] readRecord(String storeName) {
		if (hasStore(storeName) == false)
			return null;
		
        RecordStore store = null;
		Object data = null;
		try {
			store = RecordStore.openRecordStore(storeName, false);
		} catch (Exception e) {
			Log.errorWithCause(this,"Unable to open record store: "+storeName,e);
			return null;
		} 
		
		try {
			// Record IDs start at 1, and writeRecord leaves a single record in a fresh store, so
			// the value is expected at ID 1.
			data = store.getRecord(1);
		} catch (Exception e) {
			Log.errorWithCause(this,"Unable to get record: "+1,e);
			// fall back to record id 0
			try {
				data = store.getRecord(0);
			} catch (Exception e1) {
				Log.errorWithCause(this,"Unable to get record: "+0,e);
			}
		}
		
		// Every open must be matched by a close, so this also runs when both reads failed.
		closeStore(store);
		return (byte[]) data;
	}
	
	
	public void writeRecord(String path, byte[] record) {
		RecordStore store = null;
		
		// Deleting first means the new store holds only this record, so it gets ID 1, where
		// readRecord looks.
		deleteStore(path);
		
		try {
			
			store = RecordStore.openRecordStore(path, true);
			
			store.addRecord(record, 0, record.length);
			
		} catch (Exception e) {
			Log.errorWithCause(this,"Unable to set record: "+path,e);
		} 

		closeStore(store);
	}
	
	private void closeStore(RecordStore store){
		String name = "";
		try {
			name = store.getName();
			store.closeRecordStore();
		} catch (Exception e) {
			Log.errorWithCause(this,"Unable to close record: "+name,e);			
		}
	}
	

	public void deleteStore(String storeName) {
		if (hasStore(storeName) == false)
			return;
		
		try {
			RecordStore.deleteRecordStore(storeName);
		} catch (Exception e) {
			Log.errorWithCause(this,"Unable to delete record: "+storeName,e);			
		}
	}
	
	public boolean hasStore(String storeName) {
		String stores[] = RecordStore.listRecordStores();
		
		// listRecordStores gives null, not an empty array, when this suite owns no stores.
		if (stores == null)
			return false;
		
		for (int i=0; i< stores.length; i++)
			if (stores[i].equals(storeName))
				return true;
		
		return false;
	}
	
	/**
	 * Loads a String; if there is no store, the default value is saved and returned.
	 * A store that can't be read is kept, and the default value returned.
	 * @param storeID name of the record store
	 * @param defaultValue value used when nothing is stored
	 * @return the stored or the default value
	 */
	public String loadOrDefault(String storeID, String defaultValue) {
		String value = null;
		byte[] data = readRecord(storeID);
		if (data == null) {
			value = defaultValue;
			// A null read from an existing store means it couldn't be read, so it is left as it is
			// rather than overwritten.
			if (hasStore(storeID) == false)
				saveString(storeID, value);
		} else {
			// Decoded with the platform default encoding, the same one getBytes uses in
			// saveString.
			value = new String(data);
		}
		
		return value;
	}
    
	/**
	 * Saves a String, replacing any existing store of that name
	 * @param storeID name of the record store
	 * @param value the text to store
	 */
	public void saveString(String storeID, String value) {
		writeRecord(storeID, value.getBytes());
	}
}
