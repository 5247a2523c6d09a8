/*
 * Keeps a static in-memory list of devices mirrored to a directory, with one Java-serialized
 * DeviceInfo file per device. getDevices loads the list lazily on first use. deleteDevice and
 * saveDeviceAt read the list without a null check, so it must be loaded before they run. flags is
 * a parallel list that loadDevices and deleteDevice keep in step with the device list, and files
 * maps each instance by identity to its file. Devices on disk are matched by name, while indexOf
 * matches by identity.
 */
package com.lorbemex.suv.storage;

import android.util.Log;

import com.lorbemex.suv.model.DeviceInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.IdentityHashMap;
import java.util.Iterator;

public final class DeviceCache {
	private static ArrayList<DeviceInfo> devices = null;
	// One Boolean per entry of devices, kept at the same index.
	public static ArrayList<Boolean> flags = new ArrayList<Boolean>();
	// The file each cached device was read from or saved to.
	private static IdentityHashMap<DeviceInfo, File> files = new IdentityHashMap<DeviceInfo, File>();

	public static int indexOf(DeviceInfo dev){
		// DeviceInfo does not override equals, so this finds the same instance, not a device with
		// equal fields. The result is -1 when the device is absent or the list is not loaded.
		int ans =-1;
		if(devices!=null)
		{
			for(int i=0;i<devices.size();i++)
			{
				if(((DeviceInfo)devices.get(i)).equals(dev))
				{
					ans = i;
					break;
				}
			}
		}
		return ans;
	}
	
	private static DeviceInfo readDevice(File file)
	{
		FileInputStream fi = null;
		ObjectInputStream ois = null;
		try {
			fi = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			Log.d("DeviceCache", "FileNotFoundException");
			e.printStackTrace();
		}
		DeviceInfo tmpInfo = null;
		try {
			ois = new ObjectInputStream(fi);
			try {
				tmpInfo = (DeviceInfo) ois.readObject();
			} catch (ClassNotFoundException e) {
				Log.d("DeviceCache", "ClassNotFoundException");
				e.printStackTrace();
			}
		} catch (StreamCorruptedException e) {
			// Caught before IOException, its superclass: a corrupt stream returns null and keeps
			// the file. Any other IOException, such as a truncated file or a class changed since
			// saving, deletes the file.
			Log.d("DeviceCache", "StreamCorruptedException");
			e.printStackTrace();
			return tmpInfo;
		} catch (IOException e) {
			Log.d("DeviceCache", "IOException");
			file.delete();
			e.printStackTrace();
			return null;
		}
		try {
			// A failed close deletes the file but still returns the device already read. After a
			// ClassNotFoundException this point is also reached, and null is returned.
			ois.close();
		} catch (IOException e) {
			Log.d("DeviceCache", "IOException");
			file.delete();
			e.printStackTrace();
		}
		return tmpInfo;
	}
	
	public static ArrayList<DeviceInfo> getDevices(){		
		if (devices != null){
			return devices;
		}
		else {
			// The first call loads from disk; later calls return the same list, so all callers
			// share and can change it.
			loadDevices();
			Log.e("DeviceCache", "num"+devices.size());
			return devices;
		}
			
	}
	
	public static void deleteDevice(int index)
	{
		File dfile = new File("/data/data/com.CTC_SECURITY.ujet.suv/device");
		if(dfile.exists())
		{
			if(index>=0 && index < devices.size())
			{
				DeviceInfo cmpdev = (DeviceInfo) devices.get(index);
				File filelist[] = dfile.listFiles();
				for(int i=0;i<filelist.length;i++)
				{
		     	   	DeviceInfo ans = readDevice(filelist[i]);
		     	   	// The first file holding a device of the same name is deleted. If no file
		     	   	// matches or deletion fails, the list is left unchanged.
		     	   	if(ans!=null && cmpdev.getName().equals(ans.getName()))
					{
						if(filelist[i].delete())
						{
							devices.remove(index);
			    		   // Shifting and then removing the last entry drops flags[index]: [a,b,c]
			    		   // with index 0 becomes [b,c,c], then [b,c].
			    		   for(int j=index;j<flags.size()-1;j++)
			    		   flags.set(j,flags.get(j+1));
			    		   flags.remove(flags.size()-1);
			    		   Log.e("DeviceCache", "delete  "+index);
			    		   break;
						}
					}
				}
			}
		}
	}
	
	public static int size(){
		if (devices != null)
			return devices.size();
		else
			return 0;
	}
	
	/**
	 * Overwrites the file that holds the no-th cached device: the file it was read from or saved
	 * to, else the file of a device with its name. Returns false when there is none.
	 */
	public static boolean saveDeviceAt(int no)
	{
		File deviceDir = new File("/data/data/com.CTC_SECURITY.ujet.suv/device");
		if(!deviceDir.exists())
			return false;
		// files is keyed by identity, so only the very instance loaded or saved here finds its
		// file directly.
		File tmpfile = files.get(devices.get(no));
		// A device put in the list in place of another takes the file of the same name.
		if (tmpfile == null) {
			File[] stored = deviceDir.listFiles();
			for (int i = 0; tmpfile == null && i < stored.length; i++) {
				DeviceInfo device = readDevice(stored[i]);
				if (device != null && devices.get(no).getName().equals(device.getName()))
					tmpfile = stored[i];
			}
		}
		if (tmpfile == null || !tmpfile.exists())
			return false;
		// Remembers the file so the next save of this instance skips the name scan.
		files.put(devices.get(no), tmpfile);
		Log.e("", tmpfile.getPath());
		FileOutputStream fileOut = null;
		ObjectOutputStream oos = null;
		DeviceInfo tmpDevice = (DeviceInfo) devices.get(no);
		try{
			// Opening the stream truncates the file before the new contents are written.
			fileOut = new FileOutputStream(tmpfile);
		}
		catch(FileNotFoundException e)
		{
			Log.d("DeviceCache","FileNotFoundException");
		}
		
		try{
			oos = new ObjectOutputStream(fileOut);
			Log.e("DeviceCache","oos success " + tmpDevice.getName());
			oos.writeObject(tmpDevice);
			oos.flush();
		}catch (IOException e) {
			Log.d("DeviceCache","IOException");
		} finally {
	       try
		   {
			   oos.close();
		   }
		   catch (IOException e)
		   {
			   Log.d("DeviceCache", "IOException2");
			   return false;
		   }
		}
		return true;
	}
	
	public static boolean saveDevice(DeviceInfo tmpDevice)
	{
		Log.e("DeviceCache","savefile");
		File dfile =new File("/data/data/com.CTC_SECURITY.ujet.suv/device");
		dfile.mkdirs();
		Calendar cal = Calendar.getInstance();
		// The name comes from the current time. Seconds and milliseconds are joined without a
		// separator, so second 5 and millisecond 42 end the name with ":542.ser".
		String filename = "dev"+cal.get(Calendar.YEAR)+":"+cal.get(Calendar.DAY_OF_YEAR)+":"+cal.get(Calendar.HOUR_OF_DAY)+":"+cal.get(Calendar.MINUTE)+":"+cal.get(Calendar.SECOND)+cal.get(Calendar.MILLISECOND)+".ser";
		FileOutputStream fileOut = null;
		File tmpfile = new File(dfile, filename);
		// Two saves in the same millisecond, as a cloud login makes, get different files.
		for (int n = 1; tmpfile.exists(); n++)
			tmpfile = new File(dfile, filename.replace(".ser", "-" + n + ".ser"));
		// saveDevice only writes the file and records it in files; adding the device to the list
		// and flags is left to the caller.
		files.put(tmpDevice, tmpfile);
		try{
			fileOut = new FileOutputStream(tmpfile);
		}
		catch(FileNotFoundException e)
		{
				Log.d("DeviceCache","FileNotFoundException");
				return false;
		}
		ObjectOutputStream oos = null;	
		try {
				oos = new ObjectOutputStream(fileOut);
				Log.d("DeviceCache","oos success");
				oos.writeObject(tmpDevice);
				oos.flush();
		}catch (IOException e) {
			Log.d("DeviceCache","IOException");
		} finally {
	       try
		   {
			   oos.close();
		   }
		   catch (IOException e)
		   {
			   Log.d("DeviceCache", "IOException2");
			   return false;
		   }
		}
		Log.d("DeviceCache","save file success!");
		return true;
	}
	
	public static void loadDevices()
	{
		// The list is created even when the directory is missing, so getDevices never returns
		// null.
		if(devices==null)
			devices = new ArrayList<DeviceInfo>();
		File dfile = new File("/data/data/com.CTC_SECURITY.ujet.suv/device");
		if(dfile.exists())
		{
			ArrayList<DeviceInfo> tmpDevices = new ArrayList<DeviceInfo>();
			// listFiles gives no fixed order, so the order in which devices are loaded is not
			// guaranteed.
			File[] stored = dfile.listFiles();
			for(int i=0;i<stored.length;i++)
			{
				
				File file = stored[i];  
				DeviceInfo read = readDevice(file);
				if(read!=null) {
				tmpDevices.add(read);	
				// An entry is recorded for every file read, even for devices later dropped as
				// duplicates.
				files.put(read, file);
				}
			}
			// Only add devices whose name is not cached yet.
			for(int i=0;i<tmpDevices.size();i++)
			{
				boolean tag = false;
				Iterator it = devices.iterator();
				while(it.hasNext())
				{
					DeviceInfo tmpDevice = (DeviceInfo)it.next() ;
				   if(tmpDevice.getName().equals(((DeviceInfo)tmpDevices.get(i)).getName()))
				   {
					   tag = true;
					   break;
				   }
				}
 			   // Each new device gets a false flag at the same index, which keeps the lists
 			   // aligned. A name found in two files is added only once.
 			   if(!tag){
 				   Log.e("DeviceCache", "index"+i);
            	   devices.add((DeviceInfo)tmpDevices.get(i));
            	   flags.add(false);
 			   }
			}
		}
	}
}
