package recordManager;

import javax.microedition.rms.RecordStore;

/**
 * Three string settings, one record each, identified only by position.
 */
public class RecordManagerSettings
{
	RecordStore rs = null;
	String recordStoreName = null;
	private int nbSet = 3;
	public String[] listSet;	
	
	public RecordManagerSettings(String recordStoreNameTmp, boolean reconstruct)
	{
		recordStoreName = recordStoreNameTmp;
		boolean found;
		listSet = new String[nbSet];
		
		String [] recordStores = RecordStore.listRecordStores();
		found = false;
		//RecordStore found
    if (recordStores!=null)
    {
    	for (int i=0;i<recordStores.length;++i)
	    	if (recordStores[i].equals(recordStoreName))
  	    	found = true;
    }
		// reconstruct forces the defaults even when a store already exists.
		if (!found || reconstruct)
    	// Reconstructing record store if it doesn't exist yet or if requested
  		reconstructAll();
  	
		loadSettings();
  	
	}
	
	// Loading record store
	private void loadSettings()
	{
    try
    {
    	rs = RecordStore.openRecordStore(recordStoreName, true);    	
			
			// Reads by position: the store is always written anew, so record i+1 holds setting i.
			// With fewer than three records, getRecord throws and the defaults are rebuilt.
			for (int i=0; i<nbSet; ++i)
			{
				listSet[i] = new String(rs.getRecord(i + 1));
			}
          
      if(rs != null)
        rs.closeRecordStore();
    }
    catch(Exception e)
    {
    	// Closed, so that reconstructAll can delete it
    	closeAfterFailure();
    	reconstructAll();
      e.printStackTrace();
    }
	}
	
	// Saving all setings into record store
	public void saveRecords()
	{
    try
    {
    	// Dropped and rewritten in index order so that loadSettings reads each setting back into
    	// the same slot.
    	RecordStore.deleteRecordStore(recordStoreName); 
    	rs = RecordStore.openRecordStore(recordStoreName, true);    	
    	for (int i=0; i<nbSet; ++i)
    	{
    		byte [] byteEntered = listSet[i].getBytes();
    		rs.addRecord(byteEntered, 0, listSet[i].length());
    	}
      rs.closeRecordStore();
    }
    catch(Exception e)
    {
      closeAfterFailure();
      e.printStackTrace();
    }
	}
	
	// Reconstructing all the RecordStore
	// This operation should be done at the first launch of the application
	private void reconstructAll()
	{
		System.out.println("Reconstructing settings record store");
		
		// Default settings
		listSet[0] = "en"; //default language is English
		listSet[1] = "fp";
		listSet[2] = "off";
		
		try
		{
	    RecordStore.deleteRecordStore(recordStoreName);
		}
		catch(Exception e)
		{}
    try
    {
      rs = RecordStore.openRecordStore(recordStoreName, true); 
      for (int i=0; i<listSet.length; ++i)
      {
      	byte [] byteEntered = listSet[i].getBytes();
        rs.addRecord(byteEntered, 0, listSet[i].length());
      }
      rs.closeRecordStore();
    }
    catch(Exception e)
    {
      closeAfterFailure();
      e.printStackTrace();
    }
	}
	
	// Closing the store after a failure, so that it can be deleted later
	private void closeAfterFailure()
	{
		try
		{
			rs.closeRecordStore();
		}
		catch(Exception e)
		{}
	}

}
