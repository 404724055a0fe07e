package com.ibm.workplace.notes.im.livename;

import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;
import com.ibm.workplace.notes.ipc.xml.util.Util;

import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX reader that gathers the emailname attribute of each livename element and records whether a
 * livenamesubscription element asked to subscribe.
 */
public class LiveNameAsynchEventReader extends SAXReader 
{
    private List _personNames;
    private boolean _subscribe;
	    
    /**
     * Constructor for a LiveNameAsynchEventReader from an xml reader
     *
     * @param inReader	the xml reader
     */
	public LiveNameAsynchEventReader(Reader inReader) throws ParserException
	{
		super(inReader);
	}

    /**
     * Constructor for a LiveNameAsynchEventReader from an xml inputstream
     *
     * @param inputStream	the xml inputstream
     */
	public LiveNameAsynchEventReader(InputStream inputStream) throws ParserException
	{
		super(inputStream);
	}
	
	/**
	 * Returns null rather than an empty array when no livename element carried an emailname.
	 */
	public Object getResultObject()
	{
		//convert the list to a string array
		if(_personNames != null)
		{
			String names[] = new String[_personNames.size()];

			return (String[])_personNames.toArray(names);
		}
		return null;
	}
	
	//lazily creates the person names list
	private List getPersonNames()
	{
		if(_personNames == null)
		{
			_personNames = new ArrayList(10);
		}
		return _personNames;
	}

	/**
     * SAX handler method listening for the start of an XML element.
     *
     * @param namespaceURI	namespace URI (empty string if none)
     * @param localName		the element's local name (empty string if none)
     * @param qualifiedName	the element's qualified (prefixed) name (empty string if none)
     * @param atts		the element's attributes
     */
	
	public void startElement(String namespaceURI, String localName, String qualifiedName, Attributes atts) throws SAXException
	{
		// The qualified name is preferred; the local name is used only when no qualified name is
		// reported.
		if (qualifiedName.length() == 0)
			qualifiedName = localName;

		if (qualifiedName.equalsIgnoreCase("livename"))
		{
			for(int i=0; i<atts.getLength(); i++)
			{
				if (atts.getQName(i).equalsIgnoreCase("emailname"))	
				{
					// Only the first emailname attribute of each element is taken, and its value
					// is XML-decoded before it is stored.
					getPersonNames().add(Util.XMLDecode(atts.getValue(i)));				
					break;
				}
			}
		}
		else if (qualifiedName.equalsIgnoreCase("livenamesubscription"))
		{
			for(int i=0; i<atts.getLength(); i++)
			{
				if (atts.getQName(i).equalsIgnoreCase("action"))	
				{
					// Element and attribute names match ignoring case, but the action value must
					// be exactly "subscribe". Once set, the flag stays true for the rest of the
					// parse.
					if (atts.getValue(i).equals("subscribe"))
					{
						_subscribe = true;
					}
					break;
				}
			}
		}
	}
	
	public boolean shouldSubscribe()
	{
		return _subscribe;
	}
}
