package com.qualabex.solutions.gwt.client.printing;

import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.UIObject;

/**
 * Uses native JavaScript to print a window.
 */
public class Print {
	public static native void it() /*-{
		$wnd.print();
	}-*/;

	/**
	 * Opens or reuses the browser window named "Print", writes the given markup into it and opens
	 * the print dialog. The string is written as raw HTML, unescaped.
	 */
	public native static void it(String htmlDocument) /*-{
		var mywindow = $wnd.open('', 'Print');
		mywindow.document.write('<html><head>');
		
		var base = $doc.createElement('base');
		var baseElement = mywindow.document.write(base);
		
		//Write content into window
		mywindow.document.write('</head><body>');
		mywindow.document.write(htmlDocument);
		mywindow.document.write('</body></html>');
		mywindow.document.close();

		//This causes print dialog to appear, so title may have to be manually set.
		mywindow.print();
	}-*/;
	
	public static void it(UIObject object) {
		String blank = "";
		// An empty title is passed, so the output still goes through the wrapper.
		it(blank,object.getElement().getString());
	}
	
	public static void it(Element element) {
		String blank = "";
		it(blank,element.getString());

	}

	public static void it(String title, String htmlDocument) {
		// The markup is wrapped again before being written, so the popup receives nested html and
		// body tags.
		String htmlMarkup = "<html><header>"+title+"</header>" +
		"\n<body>"+
			htmlDocument +
		"</body></html>";
		it(htmlMarkup);
	}

	public static void it(String title,UIObject object) {
		it(title, object.getElement().getString());
	}

	public static void it(String title, Element element) {
		it(title,element.getString());
	}
}
