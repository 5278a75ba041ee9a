package recordManager;

import favourites.Favourite;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * Keeps favourites both in listFvt and in a record store, four records per favourite.
 */
public class RecordManagerFavourites
{
	private RecordStore rs = null;
	private String recordStoreName = null;
	/**
	 * Records per favourite; loading depends on this grouping.
	 */
	private int nbInfosPerFvt = 4;
	public Vector listFvt;
	
	public RecordManagerFavourites(String recordStoreNameTmp, boolean reconstruct)
	{
		recordStoreName = recordStoreNameTmp;
		listFvt  = new Vector();
		boolean found;
		
		String [] recordStores = RecordStore.listRecordStores();
		found = false;
		//RecordStore found
    if (recordStores!=null)
    {
    	for (int i=0;i<recordStores.length;++i)
	    	if (recordStoreName.equals(recordStores[i]))
  	    	found = true;
    }
		// reconstruct forces the defaults even when a store already exists.
		if (!found || reconstruct)
    	// Reconstructing record store if it doesn't exist yet or if requested
  		reconstructAll();
  	
		loadRecords();
	}
	
	public String[] getList()
	{
		String[] list = new String[listFvt.size()];
		
		for (int i=0; i<listFvt.size(); ++i)
			list[i] = ((Favourite)listFvt.elementAt(i)).label;
		
		return list;
	}
	
	// Loading record store
	private void loadRecords()
	{
    try
    {
    	rs = RecordStore.openRecordStore(recordStoreName, true);
      // The store is always written anew, so its record ids run from 1 in the order the records
      // were added (an enumeration's order is left undefined by MIDP).
      int id = 1;
			
      listFvt.removeAllElements();
			// Integer division: with 9 records two favourites are read and the ninth record is
			// ignored. The grouping relies on reading the records in the order they were added.
			for (int i=0; i<rs.getNumRecords()/nbInfosPerFvt; ++i)
			{
				// Each favourite is stored as 4 consecutive records: label, street, city, country
				Favourite f = new Favourite(getRealString(new String(rs.getRecord(id++))),
	                                  	  getRealString(new String(rs.getRecord(id++))),
	                                  	  getRealString(new String(rs.getRecord(id++))),
	                                  	  getRealString(new String(rs.getRecord(id++))));
				listFvt.addElement(f);
			}
          
      if(rs != null)
        rs.closeRecordStore();
    }
    catch(Exception e)
    {
    	// On any failure the store is closed, so that it can be deleted, and rebuilt with the
    	// default favourites alone.
    	closeAfterFailure();
    	listFvt.removeAllElements();
    	reconstructAll();
      e.printStackTrace();
    }

	}
	
	// Saving all favourites into record store
	private void saveRecords()
	{	
    try
    {
    	// A store must be closed to be deleted. addRecord then reopens and closes it for each
    	// favourite, writing in list order. emptyRecords goes on when there is no store to delete.
    	emptyRecords();
    	for (int i=0; i<listFvt.size(); ++i)
    		addRecord((Favourite)listFvt.elementAt(i));
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
	}
	
	// Adding one favourite to record store
	// Returns true if the operation has been done successfully
	public boolean addRecord(Favourite f)
	{
		boolean result = true;
    
    try
    {
      // Each call writes four records. A failure after the first write leaves an incomplete group,
      // which shifts every later favourite on the next load.
      rs = RecordStore.openRecordStore(recordStoreName, true);       
      byte [] byteEntered = setUnrealString(f.label).getBytes();
      rs.addRecord(byteEntered, 0, byteEntered.length);
      byteEntered = setUnrealString(f.street).getBytes();
      rs.addRecord(byteEntered, 0, byteEntered.length);
      byteEntered = setUnrealString(f.city).getBytes();
      rs.addRecord(byteEntered, 0, byteEntered.length);
      byteEntered = setUnrealString(f.country).getBytes();
      rs.addRecord(byteEntered, 0, byteEntered.length);
      rs.closeRecordStore();
    }
    catch(Exception e)
    {
    	closeAfterFailure();
    	result = false;
    }
    return result;
	}
	
	// Emptying record store
	public void emptyRecords()
	{
    try
    {
      RecordStore.deleteRecordStore(recordStoreName);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
	}

	// Adding one favourite to the list and to the record store
	public void addFavourite(Favourite f)
	{
		listFvt.addElement(f);
		// Sorted before saving, so the store, and the list that loadRecords rebuilds from it, stay
		// in alphabetical order.
		sortFavouritesByName();
		saveRecords();
		loadRecords();
	}
	
	// Removing one favourite from the list and from the record store
	public void removeFavourite(String label)
	{
		// An unknown label finds null, so nothing is removed, but the store is still rewritten and
		// reloaded.
		listFvt.removeElement(findFavourite(label));
		saveRecords();
		loadRecords();
	}
	
	// Emptying list of favourites and emptying record store
	public void emptyFavourites()
	{    
		listFvt.removeAllElements();
    emptyRecords();
	}
	
	// Sorting by alphabetical order list of favourites
	public void sortFavouritesByName()
	{
		if (listFvt.size()>1)
		{
			Favourite [] tab = new Favourite[listFvt.size()];
			Favourite tmp;
			for (int i=0; i<listFvt.size(); ++i)
				tab[i] = (Favourite)listFvt.elementAt(i);
			
		  // Exchange sort, O(n²): after pass i, tab[i] holds the smallest remaining label,
		  // ignoring case.
		  for (int i=0; i<tab.length-1; ++i)
		    for(int j=i; j<tab.length; ++j)
		    	if (compareTo(tab[i], tab[j]) > 0)
		    	{
		    		tmp = tab[i];
		    		tab[i] = tab[j];
		    		tab[j] = tmp;
		    	}
				
			listFvt.removeAllElements();
			for (int i=0; i<tab.length;++i)
				listFvt.addElement(tab[i]);
		}
	}
	
	// Comparing 2 favourites depending on their labels
	private int compareTo(Favourite x, Favourite y)
	{
		return x.label.toLowerCase().compareTo(y.label.toLowerCase());
	}
	
	// Finding the favourite by his label
	public Favourite findFavourite(String label)
	{
		Favourite tmp = null;
		for (int i=0; i<listFvt.size(); ++i)
		{
			tmp = (Favourite)listFvt.elementAt(i);
			// Exact, case-sensitive match; the first hit is returned.
			if (tmp.label.compareTo(label)==0)
				return tmp;
		}
		
		return null;
	}
	
	// Return "" if the string is "?" or string if not
	private String getRealString(String s)
	{
		// Empty fields are stored as "?", so a field whose text really is "?" loads back as empty.
		if (s.compareTo("?")==0)
			return "";
		else
			return s;
	}
	
	// Return "?" if the string is "" or string if not
	private String setUnrealString(String s)
	{
		if (s.compareTo("")==0)
			return "?";
		else
			return s;
	}
	
	// Reconstructing all the RecordStore
	// This operation should be done at the first launch of the application
	private void reconstructAll()
	{
		System.out.println("Reconstructing favourites record store");
		try
  	{
			// A failed delete, such as when the store does not exist yet, is ignored.
			RecordStore.deleteRecordStore(recordStoreName);
  	}
		catch(Exception e)
		{}
  	
		// Default favourites
		listFvt.addElement(new Favourite("Bus terminal", "Jyllandsgade 2", "Aalborg", "Denmark"));
		listFvt.addElement(new Favourite("University", "Fibigerstræde 15", "Aalborg", "Denmark"));
		
		// Defaults are appended to whatever listFvt already holds, then written in the same
		// four-record layout as addRecord.
		sortFavouritesByName();
  	try
    {
      rs = RecordStore.openRecordStore(recordStoreName, true); 
      for (int i=0; i<listFvt.size(); ++i)
      {
      	Favourite f = (Favourite)listFvt.elementAt(i);
      	byte [] byteEntered = setUnrealString(f.label).getBytes();
        rs.addRecord(byteEntered, 0, byteEntered.length);
        byteEntered = setUnrealString(f.street).getBytes();
        rs.addRecord(byteEntered, 0, byteEntered.length);
        byteEntered = setUnrealString(f.city).getBytes();
        rs.addRecord(byteEntered, 0, byteEntered.length);
        byteEntered = setUnrealString(f.country).getBytes();
        rs.addRecord(byteEntered, 0, byteEntered.length);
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
