/*
 * Stand-in for the book service, the .NET ASMX web service that the app reads its lists from: a
 * small SOAP server that answers the methods Soap_functions calls, as a .NET DataSet answers
 * them, computed from a data folder:
 *   authors.tsv and publishers.tsv: id, name, picture file
 *   books.tsv: bid, title, author id, publisher id, cover file, pdf file, description, ISBN,
 *              year, pages, language, size, format, buy link
 * Tab-separated; missing columns are empty. Files named in the rows are served from the folder
 * at /itb_webservice/files/, with links on the host name that the request came to.
 */
package bookservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BookService {

	static final String SERVICE = "/itb_webservice/Service.asmx", FILES = "/itb_webservice/files/";

	private final File data;
	private final HttpServer server;

	/** Starts the service on a free port of the loopback address. */
	public BookService(File data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/** Sends this JVM's plain HTTP, the app's included, to this service as its proxy. */
	public BookService useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.startsWith(FILES) && new File(data, path.substring(FILES.length())).isFile()) {
				byte[] file = Files.readAllBytes(new File(data, path.substring(FILES.length())).toPath());
				exchange.getResponseHeaders().set("Content-Type", path.endsWith(".pdf") ? "application/pdf" : "image/png");
				send(exchange, 200, file);
			} else if (path.equals(SERVICE) && exchange.getRequestMethod().equals("POST")) {
				answer(exchange);
			} else {
				send(exchange, 404, "Not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			send(exchange, 500, envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
					+ escape(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>"));
		}
	}

	private void answer(HttpExchange exchange) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Node call = factory.newDocumentBuilder().parse(exchange.getRequestBody())
				.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0).getFirstChild();
		while (!(call instanceof Element))
			call = call.getNextSibling();
		Map<String, String> args = new HashMap<>();
		for (Node arg = call.getFirstChild(); arg != null; arg = arg.getNextSibling())
			if (arg instanceof Element)
				args.put(arg.getLocalName(), arg.getTextContent());
		String method = call.getLocalName();
		String links = "http://" + exchange.getRequestHeaders().getFirst("Host") + FILES;

		List<Map<String, String>> rows = new ArrayList<>();
		switch (method) {
		case "getMaxID":
			int max = 0;
			List<String[]> all = table("books.tsv");
			for (String[] book : all)
				max = Math.max(max, Integer.parseInt(book[0]));
			// MAX over no books is NULL, a column that a DataSet's row leaves out.
			rows.add(all.isEmpty() ? Map.of() : Map.of("MAX_bid", String.valueOf(max)));
			break;
		case "getAuthors":
		case "getPublisher":
			boolean authors = method.equals("getAuthors");
			for (String[] row : table(authors ? "authors.tsv" : "publishers.tsv"))
				if (!authors || inRange(row[0], args))
					rows.add(named(row, "", links));
			break;
		case "getBooks":
			rows = books(links, book -> inRange(book[0], args));
			break;
		case "getAllBooks":
			rows = books(links, book -> true);
			break;
		case "SearchBooks":
			String text = args.get("books").toLowerCase();
			rows = books(links, book -> book[1].toLowerCase().contains(text));
			break;
		case "getBooksByAuthor":
			rows = books(links, book -> nameOf("authors.tsv", book[2]).equals(args.get("a_name")));
			break;
		case "getBooksByPublisher":
			rows = books(links, book -> nameOf("publishers.tsv", book[3]).equals(args.get("p_name")));
			break;
		default:
			throw new IllegalArgumentException("Unknown method " + method);
		}

		StringBuilder xml = new StringBuilder("<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>"
				+ "<xs:schema id=\"NewDataSet\" xmlns=\"\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\""
				+ " xmlns:msdata=\"urn:schemas-microsoft-com:xml-msdata\"><xs:element name=\"NewDataSet\""
				+ " msdata:IsDataSet=\"true\"/></xs:schema><diffgr:diffgram xmlns:msdata=\"urn:schemas-microsoft-com:xml-msdata\""
				+ " xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\">");
		// As in a .NET DataSet, an empty table leaves the diffgram empty.
		if (!rows.isEmpty()) {
			xml.append("<NewDataSet xmlns=\"\">");
			for (int i = 0; i < rows.size(); i++) {
				xml.append("<Table diffgr:id=\"Table").append(i + 1).append("\" msdata:rowOrder=\"").append(i).append("\">");
				for (Map.Entry<String, String> field : rows.get(i).entrySet())
					xml.append('<').append(field.getKey()).append('>').append(escape(field.getValue()))
							.append("</").append(field.getKey()).append('>');
				xml.append("</Table>");
			}
			xml.append("</NewDataSet>");
		}
		xml.append("</diffgr:diffgram></").append(method).append("Result></").append(method).append("Response>");
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		send(exchange, 200, envelope(xml.toString()));
	}

	/** The books that the filter keeps, newest first, each joined with its author and publisher. */
	private List<Map<String, String>> books(String links, Predicate<String[]> filter) {
		List<String[]> books = table("books.tsv");
		books.sort(Comparator.comparing((String[] book) -> Integer.parseInt(book[0])).reversed());
		List<Map<String, String>> rows = new ArrayList<>();
		for (String[] book : books) {
			if (!filter.test(book))
				continue;
			Map<String, String> row = named(find("publishers.tsv", book[3]), "", links);
			row.putAll(named(find("authors.tsv", book[2]), "1", links));
			String pdf = link(links, book[5]);
			String[] fields = { "_bid", book[0], "_publisher_id", book[3], "_author_id", book[2],
					"_book_img_url", link(links, book[4]), "_name2", book[1], "_desc", book[6], "_ISBN", book[7],
					"_year", book[8], "_pages", book[9], "_language", book[10], "_size", book[11],
					"_formate", book[12], "_download_link_temp", pdf, "_download_link", pdf,
					"_download_count", "0", "_Buy_Link", book[13] };
			for (int i = 0; i < fields.length; i += 2)
				row.put(fields[i], fields[i + 1]);
			rows.add(row);
		}
		return rows;
	}

	/** An author or publisher row as _name and _image_url, with the suffix that a join gives. */
	private static Map<String, String> named(String[] row, String suffix, String links) {
		Map<String, String> named = new LinkedHashMap<>();
		named.put("_name" + suffix, row[1]);
		named.put("_image_url" + suffix, link(links, row[2]));
		return named;
	}

	private String nameOf(String table, String id) {
		return find(table, id)[1];
	}

	private String[] find(String table, String id) {
		for (String[] row : table(table))
			if (row[0].equals(id))
				return row;
		return new String[] { id, "", "" };
	}

	private static boolean inRange(String id, Map<String, String> args) {
		int n = Integer.parseInt(id);
		return n > Integer.parseInt(args.get("rangeA")) && n <= Integer.parseInt(args.get("rangeB"));
	}

	private List<String[]> table(String name) {
		List<String[]> rows = new ArrayList<>();
		File file = new File(data, name);
		List<String> lines;
		try {
			lines = file.exists() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : List.of();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (String line : lines) {
			if (line.isEmpty())
				continue;
			String[] row = new String[14];
			String[] cells = line.split("\t", -1);
			for (int i = 0; i < row.length; i++)
				row[i] = i < cells.length ? cells[i] : "";
			rows.add(row);
		}
		return rows;
	}

	private static String link(String links, String file) {
		return file.isEmpty() ? "" : links + URLEncoder.encode(file, StandardCharsets.UTF_8).replace("+", "%20");
	}

	private static byte[] envelope(String body) {
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
