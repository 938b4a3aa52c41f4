package com.eldetec.it.ebooks.download;

import android.text.TextUtils;
import android.util.Log;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Soap_functions {
	 private static String URL = "http://books-service.example/itb_webservice/Service.asmx?WSDL";
	
	 private static String NAMESPACE = "http://tempuri.org/";
	 
	 /**
	  * These two static fields are rewritten by getMaxID, getAuthors and getPublisher on every
	  * call and are shared by all instances. The book methods use local variables with the same
	  * names instead, so they do not touch these fields.
	  */
	 private static String METHOD_NAME = null;
	 private static String SOAP_ACTION = null;
	  
	  // Get Maximum bid
		public int getMaxID() {

			METHOD_NAME = "getMaxID";
			SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;

			String MaxID ="0";
			try {
				//Build the request for the web service method
				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
				
				//Use the SoapSerializationEnvelope class to create the SOAP message
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				// This makes ksoap2 write the request in the form a .NET ASMX service expects.
				// Leaving it out can cause the service to ignore the parameters.
				envelope.dotNet = true;//True because of the web service is built in .NET
				envelope.setOutputSoapObject(request);
				
				//Return a soapobject as the result of calling the SOAP service through the transport object and adding a SOAP_ACTION
				
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				// With debug on, ksoap2 keeps the raw request and response text on the transport
				// object.
				androidHttpTransport.debug = true;
				androidHttpTransport.call(SOAP_ACTION, envelope);
				//Gain a result
				SoapObject result = (SoapObject) envelope.getResponse();
				
			
				if (result != null) {
					// rows of the returned data set
					SoapObject response2 = (SoapObject) result.getProperty(1);
					response2 = (SoapObject) response2.getProperty(0);

					for (int i = 0; i < response2.getPropertyCount(); i++) {
						
						// Children that are not SoapObject instances are skipped, so only complex
						// row elements become results.
						Object property = response2.getProperty(i);
						if (property instanceof SoapObject) {
							SoapObject row = (SoapObject) property;
							// Each row overwrites MaxID, so the last row that has a MAX_bid wins.
							// A row without MAX_bid, as when no books exist yet, keeps MaxID.
							MaxID = row.getPropertySafelyAsString("MAX_bid", MaxID);
							
						}
					}
				}

			} catch (Exception e) {
				Log.i("getMaxID() exception", e.toString());
			}
			// If the request fails or no row carries MAX_bid, this returns 0. A MAX_bid that is
			// not a number makes Integer.valueOf throw NumberFormatException here, outside the
			// try block, so that error reaches the caller.
			return Integer.valueOf(MaxID);
		}
	  
	// Get All Authors
	public ArrayList<HashMap<String, String>> getAuthors(int fromRange,int toRange) {

		METHOD_NAME = "getAuthors";
		SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;

		ArrayList<HashMap<String, String>> retList = new ArrayList<HashMap<String, String>>();
		try {
			//Build the request for the web service method
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			// The parameter names rangeA and rangeB must match the service's parameter names
			// exactly, or the server will not bind the values.
			request.addProperty("rangeA", fromRange);
			request.addProperty("rangeB", toRange);
			//Use the SoapSerializationEnvelope class to create the SOAP message
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;//True because of the web service is built in .NET
			envelope.setOutputSoapObject(request);
			
			//Return a soapobject as the result of calling the SOAP service through the transport object and adding a SOAP_ACTION
			
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.debug = true;
			androidHttpTransport.call(SOAP_ACTION, envelope);
			//Gain a result
			SoapObject result = (SoapObject) envelope.getResponse();
			
		
			if (result != null) {
				// rows of the returned data set
				SoapObject response2 = (SoapObject) result.getProperty(1);
				response2 = (SoapObject) response2.getProperty(0);

				for (int i = 0; i < response2.getPropertyCount(); i++) {
					
					Object property = response2.getProperty(i);
					if (property instanceof SoapObject) {
						SoapObject row = (SoapObject) property;
						HashMap<String, String> map = new HashMap<String, String>();
						
						map.put("name", row.getPropertySafelyAsString("_name", ""));
						map.put("image_url", row.getPropertySafelyAsString("_image_url", ""));
						
						retList.add(map);
					}
				}
			}

		} catch (Exception e) {
			// Any failure (network, SOAP fault, or an unexpected response shape) is logged and
			// swallowed. The caller receives whatever rows were added before the failure, possibly
			// none.
			Log.i("getAuthors() exception", e.toString());
		}
		return retList;
	}
	
	// Search Books
			
			public ArrayList<HashMap<String, String>> SearchBooks(String books) {

				 String METHOD_NAME = "SearchBooks";
				 String SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;

				ArrayList<HashMap<String, String>> retList = new ArrayList<HashMap<String, String>>();
				try {
					// This turns off HTTP keep-alive for the whole process, not just this call.
					// Every later HTTP connection in the app is affected.
					System.setProperty("http.keepAlive", "false"); 
					//Build the request for the web service method
					SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
					request.addProperty("books", books);
					
					//Use the SoapSerializationEnvelope class to create the SOAP message
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.dotNet = true;//True because of the web service is built in .NET
					envelope.setOutputSoapObject(request);
					
					//Return a soapobject as the result of calling the SOAP service through the transport object and adding a SOAP_ACTION
					
					HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
					androidHttpTransport.debug = true;
					androidHttpTransport.call(SOAP_ACTION, envelope);
					//Gain a result
					SoapObject result = (SoapObject) envelope.getResponse();
				
					
					if (result != null) {
						// rows of the returned data set
						 SoapObject response1 = (SoapObject) result.getProperty(1);
							SoapObject response2 = (SoapObject) response1.getProperty(0);
						

						for (int i = 0; i < response2.getPropertyCount(); i++) {
							
							Object property = response2.getProperty(i);
							if (property instanceof SoapObject) {
								SoapObject row = (SoapObject) property;
								HashMap<String, String> map = new HashMap<String, String>();

								// The row uses different source names for different entities.
								// _name is the publisher, _name1 is the author and _name2 is the
								// book. The map keys p_, a_ and plain "name" keep them apart for
								// callers.
								map.put("p_name", row.getPropertySafelyAsString("_name", ""));
								map.put("p_image_url", row.getPropertySafelyAsString("_image_url", ""));
								
								map.put("a_name1", row.getPropertySafelyAsString("_name1", ""));
								map.put("a_image_url1", row.getPropertySafelyAsString("_image_url1", ""));
								
								// book detail
								map.put("bid", row.getPropertySafelyAsString("_bid", ""));
								map.put("pid", row.getPropertySafelyAsString("_publisher_id", ""));
								map.put("aid", row.getPropertySafelyAsString("_author_id", ""));
								// Link fields go through getUrl so that characters such as spaces
								// are percent-quoted. If a value cannot be parsed, it is stored
								// unchanged.
								map.put("book_img_url", getUrl(row.getPropertySafelyAsString("_book_img_url", "")));
								map.put("name", row.getPropertySafelyAsString("_name2", ""));
								
								map.put("desc", row.getPropertySafelyAsString("_desc", ""));
								map.put("ISBN", row.getPropertySafelyAsString("_ISBN", ""));
								map.put("year", row.getPropertySafelyAsString("_year", ""));
								map.put("pages", row.getPropertySafelyAsString("_pages", ""));
								map.put("language", row.getPropertySafelyAsString("_language", ""));
								map.put("size", row.getPropertySafelyAsString("_size", ""));
								map.put("formate", row.getPropertySafelyAsString("_formate", ""));
								map.put("download_link_temp", getUrl(row.getPropertySafelyAsString("_download_link_temp", "")));
								map.put("download_link", getUrl(row.getPropertySafelyAsString("_download_link", "")));
								map.put("download_count", row.getPropertySafelyAsString("_download_count", ""));
								map.put("Buy_Link", row.getPropertySafelyAsString("_Buy_Link", ""));

								
								// bookDetail HTML 
								map.put("BookDetailHTML", getBookDetailHTML(map));

								
								retList.add(map);
							}
						}
					}

				} catch (Exception e) {
					Log.i("SearchBooks() exception", e.toString());
				}
				return retList;
			}
			
			// All Books
			public ArrayList<HashMap<String, String>> getAllBooks() {

				 String METHOD_NAME = "getAllBooks";
				 String SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;

				ArrayList<HashMap<String, String>> retList = new ArrayList<HashMap<String, String>>();
				try {
					System.setProperty("http.keepAlive", "false"); 
					//Build the request for the web service method
					SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
					
					//Use the SoapSerializationEnvelope class to create the SOAP message
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.dotNet = true;//True because of the web service is built in .NET
					envelope.setOutputSoapObject(request);
					
					//Return a soapobject as the result of calling the SOAP service through the transport object and adding a SOAP_ACTION
					
					HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
					androidHttpTransport.debug = true;
					androidHttpTransport.call(SOAP_ACTION, envelope);
					//Gain a result
					SoapObject result = (SoapObject) envelope.getResponse();
				
					
					if (result != null) {
						// rows of the returned data set
						 SoapObject response1 = (SoapObject) result.getProperty(1);
							SoapObject response2 = (SoapObject) response1.getProperty(0);
						

						for (int i = 0; i < response2.getPropertyCount(); i++) {
							
							Object property = response2.getProperty(i);
							if (property instanceof SoapObject) {
								SoapObject row = (SoapObject) property;
								HashMap<String, String> map = new HashMap<String, String>();

								map.put("p_name", row.getPropertySafelyAsString("_name", ""));
								map.put("p_image_url", row.getPropertySafelyAsString("_image_url", ""));
								
								map.put("a_name1", row.getPropertySafelyAsString("_name1", ""));
								map.put("a_image_url1", row.getPropertySafelyAsString("_image_url1", ""));
								
								// book detail
								map.put("bid", row.getPropertySafelyAsString("_bid", ""));
								map.put("pid", row.getPropertySafelyAsString("_publisher_id", ""));
								map.put("aid", row.getPropertySafelyAsString("_author_id", ""));
								map.put("book_img_url", getUrl(row.getPropertySafelyAsString("_book_img_url", "")));
								map.put("name", row.getPropertySafelyAsString("_name2", ""));
								
								map.put("desc", row.getPropertySafelyAsString("_desc", ""));
								map.put("ISBN", row.getPropertySafelyAsString("_ISBN", ""));
								map.put("year", row.getPropertySafelyAsString("_year", ""));
								map.put("pages", row.getPropertySafelyAsString("_pages", ""));
								map.put("language", row.getPropertySafelyAsString("_language", ""));
								map.put("size", row.getPropertySafelyAsString("_size", ""));
								map.put("formate", row.getPropertySafelyAsString("_formate", ""));
								map.put("download_link_temp", getUrl(row.getPropertySafelyAsString("_download_link_temp", "")));
								map.put("download_link", getUrl(row.getPropertySafelyAsString("_download_link", "")));
								map.put("download_count", row.getPropertySafelyAsString("_download_count", ""));
								map.put("Buy_Link", row.getPropertySafelyAsString("_Buy_Link", ""));

								
								// bookDetail HTML 
								map.put("BookDetailHTML", getBookDetailHTML(map));

								
								retList.add(map);
							}
						}
					}

				} catch (Exception e) {
					Log.i("getAllBooks() exception", e.toString());
				}
				return retList;
			}
			
			
			
			// get Books
			public ArrayList<HashMap<String, String>> getBooks(int fromRange,int toRange) {

				 String METHOD_NAME = "getBooks";
				 String SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;

				ArrayList<HashMap<String, String>> retList = new ArrayList<HashMap<String, String>>();
				try {
					System.setProperty("http.keepAlive", "false"); 
					//Build the request for the web service method
					SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
					request.addProperty("rangeA", fromRange);
					request.addProperty("rangeB", toRange);
					
					//Use the SoapSerializationEnvelope class to create the SOAP message
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.dotNet = true;//True because of the web service is built in .NET
					envelope.setOutputSoapObject(request);
					
					//Return a soapobject as the result of calling the SOAP service through the transport object and adding a SOAP_ACTION
					
					HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
					androidHttpTransport.debug = true;
					androidHttpTransport.call(SOAP_ACTION, envelope);
					//Gain a result
					SoapObject result = (SoapObject) envelope.getResponse();
				
					
					if (result != null) {
						// rows of the returned data set
						 SoapObject response1 = (SoapObject) result.getProperty(1);
							SoapObject response2 = (SoapObject) response1.getProperty(0);
						

						for (int i = 0; i < response2.getPropertyCount(); i++) {
							
							Object property = response2.getProperty(i);
							if (property instanceof SoapObject) {
								SoapObject row = (SoapObject) property;
								HashMap<String, String> map = new HashMap<String, String>();

								map.put("p_name", row.getPropertySafelyAsString("_name", ""));
								map.put("p_image_url", row.getPropertySafelyAsString("_image_url", ""));
								map.put("a_name1", row.getPropertySafelyAsString("_name1", ""));
								map.put("a_image_url1", row.getPropertySafelyAsString("_image_url1", ""));
								
								// book detail
								map.put("pid", row.getPropertySafelyAsString("_publisher_id", ""));
								map.put("bid", row.getPropertySafelyAsString("_bid", ""));
								map.put("aid", row.getPropertySafelyAsString("_author_id", ""));
								map.put("book_img_url", getUrl(row.getPropertySafelyAsString("_book_img_url", "")));
								map.put("name", row.getPropertySafelyAsString("_name2", ""));
								
								map.put("desc", row.getPropertySafelyAsString("_desc", ""));
								map.put("ISBN", row.getPropertySafelyAsString("_ISBN", ""));
								map.put("year", row.getPropertySafelyAsString("_year", ""));
								map.put("pages", row.getPropertySafelyAsString("_pages", ""));
								map.put("language", row.getPropertySafelyAsString("_language", ""));
								map.put("size", row.getPropertySafelyAsString("_size", ""));
								map.put("formate", row.getPropertySafelyAsString("_formate", ""));
								map.put("download_link_temp", getUrl(row.getPropertySafelyAsString("_download_link_temp", "")));
								map.put("download_link", getUrl(row.getPropertySafelyAsString("_download_link", "")));
								map.put("download_count", row.getPropertySafelyAsString("_download_count", ""));
								map.put("Buy_Link", row.getPropertySafelyAsString("_Buy_Link", ""));

								
								// bookDetail HTML 
								map.put("BookDetailHTML", getBookDetailHTML(map));
								
								
								retList.add(map);
							}
						}
					}

				} catch (Exception e) {
					Log.i("getBooks() exception", e.toString());
				}
				return retList;
			}
			
			/**
			 * This builds a label and value HTML fragment for one book. Every value is
			 * HTML-escaped. A missing key becomes the text "null", because htmlText uses
			 * String.valueOf.
			 */
			public String getBookDetailHTML(HashMap<String, String> map){
				return "Publisher ------: <b>"+htmlText(map.get("p_name"))+"</b>"+
						   	"<br/>By-------------: <b>"+htmlText(map.get("a_name1"))+"</b>"+
						   	"<br/>ISBN-----------: <b>"+htmlText(map.get("ISBN"))+"</b>"+
						   	"<br/>Year-----------: <b>"+htmlText(map.get("year"))+"</b>"+
						   	"<br/>Pages---------: <b>"+htmlText(map.get("pages"))+"</b>"+
						   	"<br/>Language------: <b>"+htmlText(map.get("language"))+"</b>"+
						   	"<br/>File size-------: <b>"+htmlText(map.get("size"))+"</b>"+
						   	"<br/>File format----: <b>"+htmlText(map.get("formate"))+"</b>"+"<br/>";
				
			}
			private static String htmlText(String value){
				// String.valueOf turns a null into "null" rather than throwing, and htmlEncode
				// escapes characters such as < and & so that book text cannot inject markup.
				return TextUtils.htmlEncode(String.valueOf(value));
			}
			public String getUrl(String Url){
				
				
				try {
					// This is the String which you want to convert to URl.
					 URL url = new URL(Url);

					 // here we will create the URI object
					 URI uri = new URI(url.getProtocol(), 
					            url.getUserInfo(), url.getHost(), url.getPort(), 
					            url.getPath(), url.getQuery(), url.getRef());

					 // the multi-argument URI constructor quotes illegal characters, and the percent
					 // sign of an escape that the link already had: that one is unquoted again.
					  Url = uri.toURL().toString().replaceAll("%25([0-9A-Fa-f]{2})", "%$1");
				} catch (Exception e) {
					
					Log.i("getUrl Exception ", e.toString());
				}
				return Url;
			}
			// get Books by author
			public ArrayList<HashMap<String, String>> getBooksByAuthor(String a_name) {

				 String METHOD_NAME = "getBooksByAuthor";
				 String SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;

				ArrayList<HashMap<String, String>> retList = new ArrayList<HashMap<String, String>>();
				try {
					System.setProperty("http.keepAlive", "false"); 
					//Build the request for the web service method
					SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
					// The parameter name a_name must match the service's parameter name exactly.
					request.addProperty("a_name", a_name);
					
					//Use the SoapSerializationEnvelope class to create the SOAP message
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.dotNet = true;//True because of the web service is built in .NET
					envelope.setOutputSoapObject(request);
					
					//Return a soapobject as the result of calling the SOAP service through the transport object and adding a SOAP_ACTION
					
					HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
					androidHttpTransport.debug = true;
					androidHttpTransport.call(SOAP_ACTION, envelope);
					//Gain a result
					SoapObject result = (SoapObject) envelope.getResponse();
				
					
					if (result != null) {
						// rows of the returned data set
						 SoapObject response1 = (SoapObject) result.getProperty(1);
							SoapObject response2 = (SoapObject) response1.getProperty(0);
						

						for (int i = 0; i < response2.getPropertyCount(); i++) {
							
							Object property = response2.getProperty(i);
							if (property instanceof SoapObject) {
								SoapObject row = (SoapObject) property;
								HashMap<String, String> map = new HashMap<String, String>();

								map.put("p_name", row.getPropertySafelyAsString("_name", ""));
								map.put("p_image_url", row.getPropertySafelyAsString("_image_url", ""));
								map.put("a_name1", row.getPropertySafelyAsString("_name1", ""));
								map.put("a_image_url1", row.getPropertySafelyAsString("_image_url1", ""));
								
								// book detail
								map.put("pid", row.getPropertySafelyAsString("_publisher_id", ""));
								map.put("bid", row.getPropertySafelyAsString("_bid", ""));
								map.put("aid", row.getPropertySafelyAsString("_author_id", ""));
								map.put("book_img_url", getUrl(row.getPropertySafelyAsString("_book_img_url", "")));
								map.put("name", row.getPropertySafelyAsString("_name2", ""));
								
								map.put("desc", row.getPropertySafelyAsString("_desc", ""));
								map.put("ISBN", row.getPropertySafelyAsString("_ISBN", ""));
								map.put("year", row.getPropertySafelyAsString("_year", ""));
								map.put("pages", row.getPropertySafelyAsString("_pages", ""));
								map.put("language", row.getPropertySafelyAsString("_language", ""));
								map.put("size", row.getPropertySafelyAsString("_size", ""));
								map.put("formate", row.getPropertySafelyAsString("_formate", ""));
								map.put("download_link_temp", getUrl(row.getPropertySafelyAsString("_download_link_temp", "")));
								map.put("download_link", getUrl(row.getPropertySafelyAsString("_download_link", "")));
								map.put("download_count", row.getPropertySafelyAsString("_download_count", ""));
								map.put("Buy_Link", row.getPropertySafelyAsString("_Buy_Link", ""));

								
								// bookDetail HTML 
								map.put("BookDetailHTML", getBookDetailHTML(map));
								
								
								retList.add(map);
							}
						}
					}

				} catch (Exception e) {
					Log.i("getBooksByAuthor() exception", e.toString());
				}
				return retList;
			}
			
			// get Books by Publisher
			public ArrayList<HashMap<String, String>> getBooksByPublisher(String p_name) {

				 String METHOD_NAME = "getBooksByPublisher";
				 String SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;

				ArrayList<HashMap<String, String>> retList = new ArrayList<HashMap<String, String>>();
				try {
					System.setProperty("http.keepAlive", "false"); 
					//Build the request for the web service method
					SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
					// The parameter name p_name must match the service's parameter name exactly.
					request.addProperty("p_name", p_name);
					
					//Use the SoapSerializationEnvelope class to create the SOAP message
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.dotNet = true;//True because of the web service is built in .NET
					envelope.setOutputSoapObject(request);
					
					//Return a soapobject as the result of calling the SOAP service through the transport object and adding a SOAP_ACTION
					
					HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
					androidHttpTransport.debug = true;
					androidHttpTransport.call(SOAP_ACTION, envelope);
					//Gain a result
					SoapObject result = (SoapObject) envelope.getResponse();
				
					
					if (result != null) {
						// rows of the returned data set
						 SoapObject response1 = (SoapObject) result.getProperty(1);
							SoapObject response2 = (SoapObject) response1.getProperty(0);
						

						for (int i = 0; i < response2.getPropertyCount(); i++) {
							
							Object property = response2.getProperty(i);
							if (property instanceof SoapObject) {
								SoapObject row = (SoapObject) property;
								HashMap<String, String> map = new HashMap<String, String>();

								map.put("p_name", row.getPropertySafelyAsString("_name", ""));
								map.put("p_image_url", row.getPropertySafelyAsString("_image_url", ""));
								map.put("a_name1", row.getPropertySafelyAsString("_name1", ""));
								map.put("a_image_url1", row.getPropertySafelyAsString("_image_url1", ""));
								
								// book detail
								map.put("pid", row.getPropertySafelyAsString("_publisher_id", ""));
								map.put("bid", row.getPropertySafelyAsString("_bid", ""));
								map.put("aid", row.getPropertySafelyAsString("_author_id", ""));
								map.put("book_img_url", getUrl(row.getPropertySafelyAsString("_book_img_url", "")));
								map.put("name", row.getPropertySafelyAsString("_name2", ""));
								
								map.put("desc", row.getPropertySafelyAsString("_desc", ""));
								map.put("ISBN", row.getPropertySafelyAsString("_ISBN", ""));
								map.put("year", row.getPropertySafelyAsString("_year", ""));
								map.put("pages", row.getPropertySafelyAsString("_pages", ""));
								map.put("language", row.getPropertySafelyAsString("_language", ""));
								map.put("size", row.getPropertySafelyAsString("_size", ""));
								map.put("formate", row.getPropertySafelyAsString("_formate", ""));
								map.put("download_link_temp", getUrl(row.getPropertySafelyAsString("_download_link_temp", "")));
								map.put("download_link", getUrl(row.getPropertySafelyAsString("_download_link", "")));
								map.put("download_count", row.getPropertySafelyAsString("_download_count", ""));
								map.put("Buy_Link", row.getPropertySafelyAsString("_Buy_Link", ""));

								
								// bookDetail HTML 
								map.put("BookDetailHTML", getBookDetailHTML(map));
								
								
								retList.add(map);
							}
						}
					}

				} catch (Exception e) {
					Log.i("getBooksByPublisher() exception", e.toString());
				}
				return retList;
			}
	// Get All Publisher
	public ArrayList<HashMap<String, String>> getPublisher()
	{

		METHOD_NAME = "getPublisher";
		SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;

		ArrayList<HashMap<String, String>> retList = new ArrayList<HashMap<String, String>>();
		try
		{
			// Build the request for the web service method
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			
			// Use the SoapSerializationEnvelope class to create the SOAP
			// message
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;// True because of the web service is built
									// in .NET
			envelope.setOutputSoapObject(request);

			// Return a soapobject as the result of calling the SOAP service
			// through the transport object and adding a SOAP_ACTION
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.debug = true;
			androidHttpTransport.call(SOAP_ACTION, envelope);
			// Gain a result
			SoapObject result = (SoapObject) envelope.getResponse();

			if (result != null)
			{
				// rows of the returned data set
				SoapObject response2 = (SoapObject) result.getProperty(1);
				response2 = (SoapObject) response2.getProperty(0);

				for (int i = 0; i < response2.getPropertyCount(); i++)
				{

					Object property = response2.getProperty(i);
					if (property instanceof SoapObject)
					{
						SoapObject row = (SoapObject) property;
						HashMap<String, String> map = new HashMap<String, String>();

						// Each publisher row yields only its name and image URL. The keys are
						// "name" and "image_url", not the p_-prefixed keys the book maps use.
						map.put("name",
								row.getPropertySafelyAsString("_name", ""));
						map.put("image_url", row
								.getPropertySafelyAsString("_image_url", ""));
						
						retList.add(map);
					}
				}
			}

		}
		catch (Exception e)
		{
			Log.i("getPublisher() exception", e.toString());
		}
		return retList;
	}
	
}
