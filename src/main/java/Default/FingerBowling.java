/*
 * MIDlet entry point that reads application properties into static flags for the logo, cheat mode
 * and the more-games offer, then builds the game canvas and the list of language codes. The
 * constructor does all of this reading; startApp only fills in the name and version, and pauseApp
 * and destroyApp hand off to the canvas. Other code reaches the running MIDlet through getInstance
 * and reads the static fields directly.
 */
package Default;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameCanvas;

public class FingerBowling extends MIDlet
{
	private static FingerBowling instance = null; 
	private GameCanvas canvas;
	public Display myDisplay = null;
	public static String midletVersion;
	public static String midletName;
	
	public static Vector languages = null;
	public static boolean showGluLogo = false;
	
	/**
	 * Field initializers run before the constructor body, so this property is already read when
	 * the constructor tests it; only "true" or "TRUE" enable the logo, while another casing such
	 * as "True" leaves it off.
	 */
	public String clientLogoEnable = getAppProperty("ClientLogoEnable");
	
	public static String moreGameStr;
	public static boolean showGetMoreGames=false;
	public static String moreGameURL;
	public static String Glu_Upsell_Enabled = "";
	
	public static boolean cheat;
		
	public FingerBowling()
	{
		System.out.println("showAcmeLogoText"+clientLogoEnable);
		if(clientLogoEnable != null)
		{
			if(clientLogoEnable.equals("true") || clientLogoEnable.equals("TRUE"))
				showGluLogo=true;
		}
		
		String cheatProperty = null;
		// A second property key is tried only when the first is absent; an empty value counts as
		// present and turns cheats off.
		cheatProperty = getAppProperty("Glu-Cheat-Enabled");
		if(cheatProperty == null)
			cheatProperty = getAppProperty("Cheat-Enabled");
		if(cheatProperty!=null)
		{
			if(cheatProperty.equals("true")|| cheatProperty.equals("TRUE"))
				cheat = true;
			else
				cheat = false;
		}
		else
		{
			cheat = false;
		}
		
		moreGameStr = getAppProperty("More-Games-String");
		if(moreGameStr == null)
			moreGameStr = "MORE ACME GAMES";
			
		Glu_Upsell_Enabled = getAppProperty("Glu-Upsell-Enabled");
		// A missing or empty flag is replaced by "Invalid" so the equals calls below never run on
		// null and always compare false.
		if(Glu_Upsell_Enabled == null || Glu_Upsell_Enabled.equals(""))
		{
			showGetMoreGames=false; // dont show get more games as upsell flag is invalid
			Glu_Upsell_Enabled = "Invalid";
		}	
		
		moreGameURL = getAppProperty("Glu-Upsell-URL");
		// More games are offered only when both the URL is non-empty and the flag is exactly
		// "true" or "TRUE".
		if(moreGameURL != null && !moreGameURL.equals(""))
		{
			if(Glu_Upsell_Enabled.equals("true") || Glu_Upsell_Enabled.equals("TRUE"))
				showGetMoreGames = true; // show get more games
			else
				showGetMoreGames = false;
		}
		else
		{
			showGetMoreGames = false; // dont show get more games as upsell url is invalid
		}
		System.out.println("moreGameURL :  "+moreGameURL+"  showGetMoreGames  : "+showGetMoreGames);
		
		// Set before the canvas is built, so getInstance already returns this object while the
		// canvas constructor runs.
		instance = this;
		canvas = new GameCanvas(this);
		languages = getLanguagesToBeSupported();
	}
	
	public static FingerBowling getInstance()
	{
		return instance;
	}

	public void destroyApp(boolean unconditional) throws MIDletStateChangeException
	{
		canvas.dispose();
		canvas = null;
		notifyDestroyed();
	}	

	public void pauseApp()
	{
		canvas.core.sound.pause();
	}

	public void startApp() throws MIDletStateChangeException
	{
		// These stay null until the platform first calls startApp.
		midletName = getAppProperty("MIDlet-Name");		
	    midletVersion = getAppProperty("MIDlet-Version");	    
	 }
	
	/**
	 * With no locale property the list is just "en", and "multi" gives six fixed codes. Any other
	 * value is split on commas and trimmed, e.g. "en, fr ,de" gives "en", "fr", "de".
	 */
	public Vector getLanguagesToBeSupported()
	{
		Vector langToBeSupported = new Vector();
		String gluLocale;
		
		gluLocale = getAppProperty("Glu-Locale");
		if(gluLocale == null)
		{
			langToBeSupported.addElement("en");
		}
		else if (gluLocale.equals("multi"))
		{
			langToBeSupported.addElement("en");
			langToBeSupported.addElement("fr");
			langToBeSupported.addElement("it");
			langToBeSupported.addElement("de");
			langToBeSupported.addElement("es");
			langToBeSupported.addElement("ptbr");
		}
		else
		{
			int indexOfComma = 0;
			String language;
			String locales = gluLocale;
			
			do
			{
				indexOfComma = locales.indexOf(",");
				if(indexOfComma < 0)
					language = locales.substring(0).trim();
				else
					language = locales.substring(0, indexOfComma).trim();
				langToBeSupported.addElement(language);
				// Parsing continues only while a comma sits after position 0, so a value starting
				// with a comma adds one empty entry and stops, and a trailing comma adds an empty
				// last entry.
				if (indexOfComma > 0)
					locales = locales.substring(indexOfComma+1);
			}while (indexOfComma > 0);
		}
		return langToBeSupported;
	}
}
