package com.ralnoro.iom.SASEvents;

import java.util.Hashtable;

/**
 * Interface definition: IODSFileEvents.
 */
public abstract class _IODSFileEventsImplBase extends org.omg.CORBA.DynamicImplementation implements com.ralnoro.iom.SASEvents.IODSFileEvents {
    /**  
     * Returns the repository ids that this implementation's interface supports.
     */
    public String[] _ids() { return __ids; }
    
    /** This method handles dynamic calls from the client. */
    public void invoke(org.omg.CORBA.ServerRequest _request) {
	// The operation name sent by the client is the key; the integer it maps to selects the case
	// below, so a name here and its case number must stay paired with the static table.
	Integer _method = (Integer)_methodTable.get(_request.operation());
	// An operation not in the table is rejected with BAD_OPERATION rather than ignored, so a
	// client calling a renamed or removed method gets an error back.
	if (_method == null)
	    throw new org.omg.CORBA.BAD_OPERATION( _request.operation() );
	// Case numbers 0 to 5 come from the static initializer; adding an operation means adding both
	// a table entry and a case, or the call falls through the switch and does nothing.
	switch (_method.intValue()) {
	    /** This method handles the remote invocation of FileOpen. */
	    case 0: {
		// The list starts empty and each add_value call appends, so the order of the add_value
		// calls below must match the parameter order of FileOpen in the interface definition.
		org.omg.CORBA.NVList _params = _orb().create_list( 0 );
		// Create an Any for every argument.
		org.omg.CORBA.Any destAny = _orb().create_any();
		// Setting the type before the arguments are read tells the ORB how to unmarshal this slot;
		// a mismatch with what the client sent makes the request fail.
		destAny.type( _orb().get_primitive_tc( org.omg.CORBA.TCKind.tk_string ));
		// Finally, add the argument any to the NVList as well.
		_params.add_value( "dest", destAny, org.omg.CORBA.ARG_IN.value );
		org.omg.CORBA.Any destSubTypeAny = _orb().create_any();
		destSubTypeAny.type( _orb().get_primitive_tc( org.omg.CORBA.TCKind.tk_string ));
		// Finally, add the argument any to the NVList as well.
		_params.add_value( "destSubType", destSubTypeAny, org.omg.CORBA.ARG_IN.value );
		org.omg.CORBA.Any streamTypeAny = _orb().create_any();
		// streamType travels as a CORBA short, which maps to a Java short.
		streamTypeAny.type( _orb().get_primitive_tc( org.omg.CORBA.TCKind.tk_short ));
		// Finally, add the argument any to the NVList as well.
		_params.add_value( "streamType", streamTypeAny, org.omg.CORBA.ARG_IN.value );
		org.omg.CORBA.Any pathNameAny = _orb().create_any();
		pathNameAny.type( _orb().get_primitive_tc( org.omg.CORBA.TCKind.tk_string ));
		// Finally, add the argument any to the NVList as well.
		_params.add_value( "pathName", pathNameAny, org.omg.CORBA.ARG_IN.value );

		// The arguments are filled in only by this call, so every Any must be typed and added
		// before it and extracted only after it.
		_request.arguments( _params );

		// Now call the concrete implementation.
		String dest = destAny.extract_string();
		// Extraction must use the same kind the Any was typed with; extract_string on a non-string
		// Any throws BAD_OPERATION.
		String destSubType = destSubTypeAny.extract_string();
		short streamType = streamTypeAny.extract_short();
		String pathName = pathNameAny.extract_string();
		// Any exception from the concrete implementation propagates out of invoke to the ORB.
		this.FileOpen( dest, destSubType, streamType, pathName );

		break;
	    }
	    /** This method handles the remote invocation of FileClose. */
	    case 1: {
		// Same argument layout as FileOpen: dest, destSubType, streamType, pathName, in that
		// order.
		org.omg.CORBA.NVList _params = _orb().create_list( 0 );
		// Create an Any for every argument.
		org.omg.CORBA.Any destAny = _orb().create_any();
		destAny.type( _orb().get_primitive_tc( org.omg.CORBA.TCKind.tk_string ));
		// Finally, add the argument any to the NVList as well.
		_params.add_value( "dest", destAny, org.omg.CORBA.ARG_IN.value );
		org.omg.CORBA.Any destSubTypeAny = _orb().create_any();
		destSubTypeAny.type( _orb().get_primitive_tc( org.omg.CORBA.TCKind.tk_string ));
		// Finally, add the argument any to the NVList as well.
		_params.add_value( "destSubType", destSubTypeAny, org.omg.CORBA.ARG_IN.value );
		org.omg.CORBA.Any streamTypeAny = _orb().create_any();
		streamTypeAny.type( _orb().get_primitive_tc( org.omg.CORBA.TCKind.tk_short ));
		// Finally, add the argument any to the NVList as well.
		_params.add_value( "streamType", streamTypeAny, org.omg.CORBA.ARG_IN.value );
		org.omg.CORBA.Any pathNameAny = _orb().create_any();
		pathNameAny.type( _orb().get_primitive_tc( org.omg.CORBA.TCKind.tk_string ));
		// Finally, add the argument any to the NVList as well.
		_params.add_value( "pathName", pathNameAny, org.omg.CORBA.ARG_IN.value );

		_request.arguments( _params );

		// Now call the concrete implementation.
		String dest = destAny.extract_string();
		String destSubType = destSubTypeAny.extract_string();
		short streamType = streamTypeAny.extract_short();
		String pathName = pathNameAny.extract_string();
		// Returns nothing to the client; there are no out or return values to set on the request.
		this.FileClose( dest, destSubType, streamType, pathName );

		break;
	    }
	    /** This method handles the remote invocation of DirectoryBegin. */
	    case 2: {
		// DirectoryBegin takes two longs followed by two strings; this order must match the
		// interface.
		org.omg.CORBA.NVList _params = _orb().create_list( 0 );
		// Create an Any for every argument.
		org.omg.CORBA.Any dirIDAny = _orb().create_any();
		// A CORBA long is 32 bits and maps to a Java int, hence extract_long into an int below.
		dirIDAny.type( _orb().get_primitive_tc( org.omg.CORBA.TCKind.tk_long ));
		// Finally, add the argument any to the NVList as well.
		_params.add_value( "dirID", dirIDAny, org.omg.CORBA.ARG_IN.value );
		org.omg.CORBA.Any parentIDAny = _orb().create_any();
		parentIDAny.type( _orb().get_primitive_tc( org.omg.CORBA.TCKind.tk_long ));
		// Finally, add the argument any to the NVList as well.
		_params.add_value( "parentID", parentIDAny, org.omg.CORBA.ARG_IN.value );
		org.omg.CORBA.Any nameAny = _orb().create_any();
		nameAny.type( _orb().get_primitive_tc( org.omg.CORBA.TCKind.tk_string ));
		// Finally, add the argument any to the NVList as well.
		_params.add_value( "name", nameAny, org.omg.CORBA.ARG_IN.value );
		org.omg.CORBA.Any labelAny = _orb().create_any();
		labelAny.type( _orb().get_primitive_tc( org.omg.CORBA.TCKind.tk_string ));
		// Finally, add the argument any to the NVList as well.
		_params.add_value( "label", labelAny, org.omg.CORBA.ARG_IN.value );

		_request.arguments( _params );

		// Now call the concrete implementation.
		int dirID = dirIDAny.extract_long();
		int parentID = parentIDAny.extract_long();
		String name = nameAny.extract_string();
		String label = labelAny.extract_string();
		this.DirectoryBegin( dirID, parentID, name, label );

		break;
	    }
	    /** This method handles the remote invocation of DirectoryEnd. */
	    case 3: {
		// DirectoryEnd carries only the directory id.
		org.omg.CORBA.NVList _params = _orb().create_list( 0 );
		// Create an Any for every argument.
		org.omg.CORBA.Any dirIDAny = _orb().create_any();
		dirIDAny.type( _orb().get_primitive_tc( org.omg.CORBA.TCKind.tk_long ));
		// Finally, add the argument any to the NVList as well.
		_params.add_value( "dirID", dirIDAny, org.omg.CORBA.ARG_IN.value );

		_request.arguments( _params );

		// Now call the concrete implementation.
		int dirID = dirIDAny.extract_long();
		this.DirectoryEnd( dirID );

		break;
	    }
	    /** This method handles the remote invocation of OutputElement. */
	    case 4: {
		// OutputElement order: dirID, name, label, elementType, outputTemplate.
		org.omg.CORBA.NVList _params = _orb().create_list( 0 );
		// Create an Any for every argument.
		org.omg.CORBA.Any dirIDAny = _orb().create_any();
		dirIDAny.type( _orb().get_primitive_tc( org.omg.CORBA.TCKind.tk_long ));
		// Finally, add the argument any to the NVList as well.
		_params.add_value( "dirID", dirIDAny, org.omg.CORBA.ARG_IN.value );
		org.omg.CORBA.Any nameAny = _orb().create_any();
		nameAny.type( _orb().get_primitive_tc( org.omg.CORBA.TCKind.tk_string ));
		// Finally, add the argument any to the NVList as well.
		_params.add_value( "name", nameAny, org.omg.CORBA.ARG_IN.value );
		org.omg.CORBA.Any labelAny = _orb().create_any();
		labelAny.type( _orb().get_primitive_tc( org.omg.CORBA.TCKind.tk_string ));
		// Finally, add the argument any to the NVList as well.
		_params.add_value( "label", labelAny, org.omg.CORBA.ARG_IN.value );
		org.omg.CORBA.Any elementTypeAny = _orb().create_any();
		elementTypeAny.type( _orb().get_primitive_tc( org.omg.CORBA.TCKind.tk_short ));
		// Finally, add the argument any to the NVList as well.
		_params.add_value( "elementType", elementTypeAny, org.omg.CORBA.ARG_IN.value );
		org.omg.CORBA.Any outputTemplateAny = _orb().create_any();
		outputTemplateAny.type( _orb().get_primitive_tc( org.omg.CORBA.TCKind.tk_string ));
		// Finally, add the argument any to the NVList as well.
		_params.add_value( "outputTemplate", outputTemplateAny, org.omg.CORBA.ARG_IN.value );

		_request.arguments( _params );

		// Now call the concrete implementation.
		int dirID = dirIDAny.extract_long();
		String name = nameAny.extract_string();
		String label = labelAny.extract_string();
		short elementType = elementTypeAny.extract_short();
		String outputTemplate = outputTemplateAny.extract_string();
		this.OutputElement( dirID, name, label, elementType, outputTemplate );

		break;
	    }
	    /** This method handles the remote invocation of AnchorElement. */
	    case 5: {
		// AnchorElement order: dest, destSubType, dirID, ref, label.
		org.omg.CORBA.NVList _params = _orb().create_list( 0 );
		// Create an Any for every argument.
		org.omg.CORBA.Any destAny = _orb().create_any();
		destAny.type( _orb().get_primitive_tc( org.omg.CORBA.TCKind.tk_string ));
		// Finally, add the argument any to the NVList as well.
		_params.add_value( "dest", destAny, org.omg.CORBA.ARG_IN.value );
		org.omg.CORBA.Any destSubTypeAny = _orb().create_any();
		destSubTypeAny.type( _orb().get_primitive_tc( org.omg.CORBA.TCKind.tk_string ));
		// Finally, add the argument any to the NVList as well.
		_params.add_value( "destSubType", destSubTypeAny, org.omg.CORBA.ARG_IN.value );
		org.omg.CORBA.Any dirIDAny = _orb().create_any();
		dirIDAny.type( _orb().get_primitive_tc( org.omg.CORBA.TCKind.tk_long ));
		// Finally, add the argument any to the NVList as well.
		_params.add_value( "dirID", dirIDAny, org.omg.CORBA.ARG_IN.value );
		org.omg.CORBA.Any refAny = _orb().create_any();
		refAny.type( _orb().get_primitive_tc( org.omg.CORBA.TCKind.tk_string ));
		// Finally, add the argument any to the NVList as well.
		_params.add_value( "ref", refAny, org.omg.CORBA.ARG_IN.value );
		org.omg.CORBA.Any labelAny = _orb().create_any();
		labelAny.type( _orb().get_primitive_tc( org.omg.CORBA.TCKind.tk_string ));
		// Finally, add the argument any to the NVList as well.
		_params.add_value( "label", labelAny, org.omg.CORBA.ARG_IN.value );

		_request.arguments( _params );

		// Now call the concrete implementation.
		String dest = destAny.extract_string();
		String destSubType = destSubTypeAny.extract_string();
		int dirID = dirIDAny.extract_long();
		String ref = refAny.extract_string();
		String label = labelAny.extract_string();
		this.AnchorElement( dest, destSubType, dirID, ref, label );

		break;
	    }
	}
    }
    
    /** Internal array of repository ids in which to search. */
    private static String[] __ids = { IODSFileEventsHelper.id() };
    
    /** Internal hashtable of static operation method names to a defined integer id. */
    private static Hashtable _methodTable = new Hashtable();

    // initialize hashtable.
    static {
	// These ids are the case labels in invoke; each name must match the operation string exactly,
	// including case.
	_methodTable.put( "FileOpen", new Integer(0) );
	_methodTable.put( "FileClose", new Integer(1) );
	_methodTable.put( "DirectoryBegin", new Integer(2) );
	_methodTable.put( "DirectoryEnd", new Integer(3) );
	_methodTable.put( "OutputElement", new Integer(4) );
	_methodTable.put( "AnchorElement", new Integer(5) );
    }
}
