/*
 * Stores up to 100 rows that link a screen object id to its Modbus request (IP, first register,
 * register and bit counts, type), its last value as text, three counters, and the Handler and View
 * to update. Each row sits at the same index in parallel arrays. Rows are packed from index 0, and
 * an id of 0 marks a free row. addNewExchange fills the first free row, deleteExchangeById shifts
 * later rows down to keep the packing, and findById stops at the first free row. The index getters
 * and setters give raw access and throw ArrayIndexOutOfBoundsException outside 0–99.
 */
package scada.scadaTouch.table;

import android.os.Handler;
import android.util.Log;
import android.view.View;

/**
 * CETTE CLASSE EST LA TABLE D'ECHANGE AVEC LA TABLE MODBUS
 * ELLE PERMET DE STOCKER LES INFORMATIONS SUR LES IP ET ID DES VIEWS
 * EN SORTIE DE TRAME MODBUS ON DOIT RETOUVER CES IP/ID POUR ASSOCIER 
 * LE => REG - VALUE - HANDLER - IDVIEW - IP - ID
 * *
 */

public class ExchangeTable 
{	
	public ExchangeTable()
	{
		super(); 
		// Field initializers run before this body, so the arrays already exist and every id is 0.
		initArray();
	} 
	
	private void initArray()
	{
		for(int i = 0; i < ipAddress.length; i++)
		{
			// Only free rows are reset; at construction that is every row. The counters keep their
			// default of 0.
			if(idOfObject[i] == 0) //on parcours quand id == 0
			{
				ipAddress [i] = "";
				value[i] = "0";
				idOfObject [i] = 0;
				firstReg[i] = -1;
				regNumber[i] = 0;
				regNumberBit[i] = 0;
				regType[i] = "";
				handler[i] = null;
				typeOfField [i] = "";
				idView[i] = null;
				alwaysUpdate[i] = -1;
			} 
		}
	}
	
	/**
	 * Uses the first row whose id is 0; with all 100 rows used the call does nothing and reports
	 * nothing. Duplicate ids are not checked, and an id of 0 leaves the row looking free. value
	 * and the counters keep the row's current contents, which is "0" and 0 for a never-used or
	 * deleted row.
	 */
	public void addNewExchange(int id, String ip, int reg, int regNb, int regNbBit, String type, Handler hand, String typeField, View idV, int alwaysUpdate)
	{
		for(int i = 0; i < idOfObject.length; i++)
		{
			if(idOfObject[i] == 0)
			{	
				Log.d("ADD NEW EXCHANGE", "ADD=> " + i + " => id: " + id + ", IP address: " + ip + ", First reg: " + reg + ", Reg Number: " + regNb + ", Type: " + type + " Type of Field: " + typeField);
				
				idOfObject [i] 	 	 = id;
			 	ipAddress [i] 	 	 = ip;
				firstReg [i]  	 	 = reg;
				regNumber [i]    	 = regNb;
				regNumberBit [i] 	 = regNbBit;
				regType [i] 	 	 = type;
				handler [i] 	 	 = hand;
				typeOfField [i] 	 = typeField;
				idView [i] 	 	 	 = idV;
				this.alwaysUpdate[i] = alwaysUpdate;

				// Setting i to the length ends the loop after its increment, so only one row is
				// filled.
				i = idOfObject.length; //arret de la boucle
			} 
		}
	}
	 
	public void deleteExchangeById(int idToDelete)
	{  
		// Shifting stops at the last row or at the first free row. Example: with rows 0-4 used,
		// deleting the id at row 2 moves rows 3 and 4 to 2 and 3 and clears row 4.
		int end = idOfObject.length - 1;
		
		for(int j = 0; j < idOfObject.length; j++)
		{
			// Only the first matching row is removed. If the id is absent, nothing changes.
			// Passing 0 matches the first free row and just clears it again.
			if(idOfObject[j] == idToDelete)
			{								
				Log.d("DELETE EXCHANGE", "DELETE line " + j + " => id: " + idOfObject[j] + ", IP address: " + ipAddress [j] + ", First reg: " + firstReg [j] + ", Reg Number: " + regNumber [j] + ", Type: " + regType [j]);

				// The j < end test keeps j + 1 inside the arrays; when the loop ends, j is the
				// last used row.
				while(j < end && idOfObject[j + 1] != 0)
				{
					idOfObject[j]  		= idOfObject[j + 1];
					ipAddress[j] 		= ipAddress[j + 1];
					firstReg[j] 		= firstReg[j + 1];
					regNumber[j] 		= regNumber[j + 1];
					regNumberBit[j] 	= regNumberBit[j + 1];
					regType[j] 			= regType[j + 1];
					value[j] 			= value[j + 1];
					cptTotal[j] 		= cptTotal[j + 1];
					cptOk[j] 			= cptOk[j + 1];
					cptNok[j] 			= cptNok[j + 1];
					handler[j] 			= handler[j + 1];
					typeOfField[j] 		= typeOfField[j + 1];
					idView[j]		    = idView[j + 1];
					alwaysUpdate[j] 	= alwaysUpdate[j + 1];
					j++;
				}
				
				//Table calé donc on reinitialise la dernière ligne
				idOfObject[j] = 0; 
				ipAddress[j] = "";
				firstReg[j] = 0;
				regNumber[j] = 0;
				regNumberBit[j] = 0;
				regType[j] = "";
				value[j] = "0";
				cptTotal[j] = 0;
				cptOk[j] = 0;
				cptNok[j] = 0;
				handler[j] = null;
				typeOfField[j] = "";
				idView[j] = null;
				alwaysUpdate[j] = 0;
				
				// firstReg and alwaysUpdate are cleared to 0 here, whereas initArray uses -1 for
				// them.
				j = idOfObject.length; //arret de la boucle
			}
		}
	}
	
	//RETOURNE L'INDEX DE L'ID RECHERCHE, -1 SI ABSENT
	public int findById(int id) 
	{
		// Because the match is tested first, findById(0) returns the first free row. An id stored
		// after a free row is not reached: with ids 5, 0, 7, findById(7) returns -1.
		int retour = -1; 
		
		for(int i = 0; i < idOfObject.length; i++)
		{
			if(idOfObject[i] == id)
			{
				retour = i;
				i = idOfObject.length;
			}
			else if(idOfObject[i] == 0)
			{
				retour = -1;
				i = idOfObject.length;
			}
		}
		  
        return retour; 
	}
	
	//METHODE POUR MODIFIER LE REGISTRE GRACE A L'ID
	public boolean setRegisterById(int id, int reg)
	{
		// Unlike findById, this scans all 100 rows, and it updates only the first match.
		boolean retour = false; 

		for(int i = 0; i < idOfObject.length; i++)
		{
			if(idOfObject[i] == id)
			{
				firstReg[i] = reg;
				i = idOfObject.length;
				retour = true; 
			}
		} 
		
        return retour; 
	}
	 
	//RETOURNE TRUE POUR DIRE SI LA TABLE TABLEAU EST VIDE
	public boolean tableEmpty()
	{	  
		// True after construction or after the last row is deleted. A row added with an empty IP
		// also reads as empty, and a null IP in row 0 makes equals throw.
		return (ipAddress[0].equals("") ? true : false);
	}
	
	public void printArray()
	{
		Log.d("PRINT EXCHANGE", "*****************************************************");
		for(int i=0;i < idOfObject.length; i++)
		{
			Log.d("PRINT EXCHANGE", "INDEX " + i + " ID: " + idOfObject [i] + ", idVIEW: " + idView [i] + ", FIELD: " + typeOfField [i] + ", Type: " + regType [i] + ", IP address: " + ipAddress [i] + ", First reg: " + firstReg [i] + ", Reg Number: " + regNumber [i]);

			
			// Stops after the last used row; row 0 is always printed, even when it is free.
			if(i + 1 >= idOfObject.length || idOfObject [i+1] == 0)
				i = idOfObject.length;
		}
		Log.d("PRINT EXCHANGE", "*****************************************************");
	}
	
	/*******************************************
	 * 			GETTER AND SETTER 			   *
	 *******************************************/
	public int getidOfObject(int i) throws ArrayIndexOutOfBoundsException 
	{
		return idOfObject[i];
	}
	public String getipAddress(int i) throws ArrayIndexOutOfBoundsException 
	{
		return ipAddress[i];
	}
	public int getfirstReg(int i) throws ArrayIndexOutOfBoundsException 
	{
		return firstReg[i];
	}
	public int getregNumber(int i) throws ArrayIndexOutOfBoundsException 
	{
		return regNumber[i];
	}
	
	public int getregNumberBit(int i) throws ArrayIndexOutOfBoundsException 
	{
		return regNumberBit[i];
	}
	
	public String getregType(int i) throws ArrayIndexOutOfBoundsException
	{
		return regType[i];
	}
	public String gettypeOfField(int i) throws ArrayIndexOutOfBoundsException
	{
		return typeOfField[i];
	}
	public String getvalue(int i) throws ArrayIndexOutOfBoundsException 
	{
		return value[i];
	}
	public int getcptTotal(int i) throws ArrayIndexOutOfBoundsException 
	{
		return cptTotal[i];
	}
	public int getcptOk(int i) throws ArrayIndexOutOfBoundsException 
	{
		return cptOk[i];
	}
	public int getcptNok(int i) throws ArrayIndexOutOfBoundsException 
	{
		return cptNok[i];
	}
	public Handler gethandler(int i) throws ArrayIndexOutOfBoundsException 
	{
		return handler[i];
	}
	public View getidView(int i) throws ArrayIndexOutOfBoundsException
	{
		return idView[i];
	} 
	public int getalwaysUpdate(int i) throws ArrayIndexOutOfBoundsException
	{
		return alwaysUpdate[i];
	}
	
	//SETTER
	public void setidOfObject(int i, int val) throws ArrayIndexOutOfBoundsException 
	{
		// Writing 0 frees the row without shifting, which leaves a gap that findById and
		// addNewExchange stop at.
		idOfObject[i] = val;
	}
	public void setipAddress(int i, String val) throws ArrayIndexOutOfBoundsException 
	{
		ipAddress[i] = val;
	}
	public void setfirstReg(int i, int val) throws ArrayIndexOutOfBoundsException 
	{
		firstReg[i] = val;
	}
	/**
	 * Returns the value just stored, as setregNumber and setcptTotal also do.
	 */
	public int setregNumberBit(int i, int val) throws ArrayIndexOutOfBoundsException 
	{
		regNumberBit[i] = val;
		return val;
	}
	public int setregNumber(int i, int val) throws ArrayIndexOutOfBoundsException 
	{ 
		regNumber[i] = val;
		return val;
	}

	public void setregType(int i, String val) throws ArrayIndexOutOfBoundsException
	{
		regType[i] = val;
	}
	public void settypeOfField(int i, String val) throws ArrayIndexOutOfBoundsException
	{
		typeOfField[i] = val;
	}
	public void setvalue(int i, String val) throws ArrayIndexOutOfBoundsException
	{
		value[i] = val;
	}
	public int setcptTotal(int i, int val) throws ArrayIndexOutOfBoundsException 
	{
		cptTotal[i] = val;
		return cptTotal[i];
	}
	public void setcptOk(int i, int val) throws ArrayIndexOutOfBoundsException 
	{
		cptOk[i] = val; 
	}
	public void setcptNok(int i, int val) throws ArrayIndexOutOfBoundsException 
	{
		cptNok[i] = val;
	}
	public void sethandler(int i, Handler val) throws ArrayIndexOutOfBoundsException 
	{
		handler[i] = val;	 
	}
	public void setidView(int i, View val) throws ArrayIndexOutOfBoundsException
	{
		idView[i] = val;
	}
	public void setalwaysUpdate(int i, int val) throws ArrayIndexOutOfBoundsException
	{
		alwaysUpdate[i] = val;
	}
	
	/*******************************************
	 * 				ATTRIBUTS DE LA CLASSE     *
	 *******************************************/
	private int idOfObject [] 		= new int [100]; 
	/**
	 * The arrays share length 100 and are read by index together; changing one size needs the same
	 * change in all.
	 */
	private String ipAddress []  	= new String [100];
	private int firstReg []      	= new int [100];
	private int regNumber []  		= new int[100]; 
	private int regNumberBit []  	= new int[100]; 
	private String regType [] 		= new String[100];
	private String value [] 		= new String[100]; 
	private int cptTotal [] 		= new int[100]; 
	private int cptOk [] 			= new int[100];
	private int cptNok [] 			= new int[100];
	private Handler handler [] 		= new Handler[100];
	private String typeOfField [] 	= new String[100];
	private View idView []          = new View[100];
	/**
	 * A free row holds -1 after initArray and 0 after deleteExchangeById.
	 */
	private int alwaysUpdate []		= new int[100];
}
