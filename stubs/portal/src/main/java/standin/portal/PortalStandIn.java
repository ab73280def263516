// Stand-in for the maker's online assay portal (a web service that can't be had): the connection
// document, the gene-expression and genotyping assay searches and the shopping basket that the
// platform's portal classes post to, answered on the loopback address from the stand-in's own
// small catalogue. Ordering and its login are a plain stand-in: a basket is only kept in memory,
// no account is checked and no order is ever placed or paid.
package standin.portal;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * A small HTTP server on the loopback address. GET /portal/connection.xml gives the portal URLs;
 * POST /portal/service takes the XML requests (GEAssaySearch, GTAssaySearch, ShoppingBasket);
 * GET /portal/assay?id=, /portal/basket?user=&name=, /portal/register and /portal/login give plain
 * pages.
 */
public class PortalStandIn {

    static final int STATUS_OK = 100;
    static final int STATUS_BASKET_EXISTS = 300;
    static final int STATUS_LOGIN_FAILED = 401;
    static final int ITEM_ADDED = 101;
    static final int ITEM_UNKNOWN = 102;

    /** One catalogue row: an expression assay (GE), a genotyping assay (GT) or a material. */
    static class Entry {
        String kind, id, symbol, name, availability, snpType, location, description;
        List<String> aliases, refSeqs;
    }

    private final List<Entry> catalogue = new ArrayList<Entry>();
    /** user + "/" + basket name to product id and quantity. */
    private final Map<String, Map<String, Integer>> baskets = new HashMap<String, Map<String, Integer>>();
    private final HttpServer server;

    /** Port 0 takes a free port. */
    public PortalStandIn(int port) throws IOException {
        readCatalogue();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/portal/", this::handle);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void readCatalogue() throws IOException {
        InputStream in = PortalStandIn.class.getResourceAsStream("catalogue.csv");
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.startsWith("#") || line.trim().length() == 0) {
                continue;
            }
            String[] f = line.split(",", -1);
            Entry e = new Entry();
            e.kind = f[0];
            e.id = f[1];
            e.symbol = f[2];
            e.name = f[3];
            e.aliases = list(f[4]);
            e.refSeqs = list(f[5]);
            e.availability = f[6];
            e.snpType = f[7];
            e.location = f[8];
            e.description = f[9];
            catalogue.add(e);
        }
        reader.close();
    }

    private static List<String> list(String field) {
        return field.length() == 0 ? new ArrayList<String>() : Arrays.asList(field.split(";"));
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/portal/";
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        try {
            if ("POST".equals(ex.getRequestMethod()) && path.equals("/portal/service")) {
                reply(ex, 200, "text/xml", answer(read(ex.getRequestBody()), base));
            } else if (path.equals("/portal/connection.xml")) {
                reply(ex, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<portal-connector>\n"
                        + "  <connection url=\"" + base + "service\"/>\n"
                        + "  <registration url=\"" + base + "register\"/>\n"
                        + "  <assayDetails url=\"" + base + "assay?id=\"/>\n</portal-connector>\n");
            } else if (path.equals("/portal/assay") && find(query.get("id")) != null) {
                Entry e = find(query.get("id"));
                reply(ex, 200, "text/html", page(e.id, esc(e.symbol + " " + e.name + e.description + " (" + e.availability + ")")));
            } else if (path.equals("/portal/basket") && basket(query.get("user"), query.get("name")) != null) {
                StringBuilder items = new StringBuilder();
                for (Map.Entry<String, Integer> item : basket(query.get("user"), query.get("name")).entrySet()) {
                    items.append(item.getKey()).append(" x ").append(item.getValue()).append("<br>");
                }
                reply(ex, 200, "text/html", page("Basket " + query.get("name"), items
                        + "This is a stand-in portal: nothing is ordered or paid."));
            } else if (path.equals("/portal/register") || path.equals("/portal/login")) {
                reply(ex, 200, "text/html", page("Stand-in portal", "Accounts are neither made nor checked here."));
            } else {
                reply(ex, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            reply(ex, 400, "text/plain", String.valueOf(e));
        }
    }

    /** The answer to one posted request document. */
    String answer(String requestXml, String base) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Element root = dbf.newDocumentBuilder().parse(
                new ByteArrayInputStream(requestXml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        String type = text(root, "RequestType");
        String id = text(root, "RequestID");
        if ("GEAssaySearch".equals(type) || "GTAssaySearch".equals(type)) {
            return search(root, type, id);
        } else if ("ShoppingBasket".equals(type)) {
            return shop(root, id, base);
        }
        throw new IllegalArgumentException("unknown request type " + type);
    }

    private String search(Element root, String type, String requestId) {
        boolean ge = type.startsWith("GE");
        int perPage = Integer.parseInt(text(root, "ResultsPerPage"));
        int page = Integer.parseInt(text(root, "PageNumber"));
        Element queryText = (Element) root.getElementsByTagName("QueryText").item(0);
        String keyword = queryText.getTextContent().trim();
        Pattern p = pattern(keyword, "Y".equals(text(root, "WildcardsAllowed")));
        List<Entry> found = new ArrayList<Entry>();
        for (Entry e : catalogue) {
            if (e.kind.equals(ge ? "GE" : "GT") && matches(e, p)) {
                found.add(e);
            }
        }
        StringBuilder sb = header(type, String.valueOf(STATUS_OK), "OK", requestId);
        sb.append("<ResponseDetail><SearchResultsMetaData><RecordCount>").append(found.size())
                .append("</RecordCount><CurrPage>").append(page).append("</CurrPage><QueryText keywordFilter=\"")
                .append(esc(queryText.getAttribute("keywordFilter"))).append("\">").append(esc(keyword))
                .append("</QueryText><ResultsPerPage>").append(perPage).append("</ResultsPerPage></SearchResultsMetaData>");
        for (int i = (page - 1) * perPage; i < found.size() && i < page * perPage; i++) {
            Entry e = found.get(i);
            sb.append(ge ? "<GEAssay" : "<GTAssay").append(" acc=\"").append(esc(e.id)).append("\" avail=\"")
                    .append(esc(e.availability)).append(ge ? "\">" : "\" type=\"SNP\">");
            sb.append("<Genes><Gene symbol=\"").append(esc(e.symbol)).append("\" name=\"").append(esc(e.name)).append("\">");
            if (ge) {
                sb.append(wrap("Aliases", "Alias", e.aliases)).append(wrap("RefSeqs", "RefSeq", e.refSeqs));
            } else {
                sb.append("<SNPType>").append(esc(e.snpType)).append("</SNPType>");
            }
            sb.append("</Gene></Genes>");
            if (!ge) {
                sb.append("<PublicLocation>").append(esc(e.location)).append("</PublicLocation>");
            }
            sb.append("<AdditionalFields/>").append(ge ? "</GEAssay>" : "</GTAssay>");
        }
        return sb.append("</ResponseDetail></PortalResponse>").toString();
    }

    /**
     * Keeps the basket's items in memory: a known product is added (code 101), an unknown one is
     * refused (102). A login without user or password fails; a new basket under a name the user
     * already has is refused unless the request appends to it. The basket stays open: no order.
     */
    private synchronized String shop(Element root, String requestId, String base) throws Exception {
        String user = text(root, "UserID");
        String password = text(root, "Password");
        Element details = (Element) root.getElementsByTagName("BasketDetails").item(0);
        String name = details.getAttribute("name");
        if (user == null || user.length() == 0 || password == null || password.length() == 0) {
            return header("ShoppingBasket", String.valueOf(STATUS_LOGIN_FAILED), "Login failed", requestId)
                    .append("<ResponseDetail/></PortalResponse>").toString();
        }
        String key = user + "/" + name;
        if (baskets.containsKey(key) && !Boolean.parseBoolean(details.getAttribute("append"))) {
            return header("ShoppingBasket", String.valueOf(STATUS_BASKET_EXISTS), "Basket already exists", requestId)
                    .append("<ResponseDetail/></PortalResponse>").toString();
        }
        Map<String, Integer> basket = baskets.get(key);
        if (basket == null) {
            basket = new LinkedHashMap<String, Integer>();
            baskets.put(key, basket);
        }
        StringBuilder items = new StringBuilder();
        NodeList lineItems = root.getElementsByTagName("LineItem");
        for (int i = 0; i < lineItems.getLength(); i++) {
            Element li = (Element) lineItems.item(i);
            String product = li.getAttribute("productid");
            boolean known = find(product) != null;
            if (known) {
                Integer had = basket.get(product);
                basket.put(product, (had == null ? 0 : had) + Integer.parseInt(li.getAttribute("quantity")));
            }
            items.append("<LineItemStatus id=\"").append(esc(li.getAttribute("id"))).append("\" code=\"")
                    .append(known ? ITEM_ADDED : ITEM_UNKNOWN).append("\">").append(known ? "Added" : "Unknown product")
                    .append("</LineItemStatus>");
        }
        String url = base + "basket?user=" + URLEncoder.encode(user, "UTF-8") + "&name=" + URLEncoder.encode(name, "UTF-8");
        return header("ShoppingBasket", String.valueOf(STATUS_OK), "OK", requestId)
                .append("<ResponseDetail><OrderResponseData><BasketDetail name=\"").append(esc(name))
                .append("\" status=\"open\"><BasketURL>").append(esc(url)).append("</BasketURL><BasketURL-Encoded>")
                .append(esc(URLEncoder.encode(url, "UTF-8"))).append("</BasketURL-Encoded></BasketDetail><ProductDetails>")
                .append(items).append("</ProductDetails></OrderResponseData></ResponseDetail></PortalResponse>").toString();
    }

    private Map<String, Integer> basket(String user, String name) {
        return baskets.get(user + "/" + name);
    }

    private Entry find(String id) {
        for (Entry e : catalogue) {
            if (e.id.equals(id)) {
                return e;
            }
        }
        return null;
    }

    /** The keyword, '*' standing for any text where wildcards are allowed, matched ignoring case. */
    private static Pattern pattern(String keyword, boolean wildcards) {
        StringBuilder regex = new StringBuilder();
        for (String part : wildcards ? keyword.split("\\*", -1) : new String[] { keyword }) {
            regex.append(regex.length() > 0 ? ".*" : "").append(Pattern.quote(part));
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
    }

    /** A field or one of its words matches the whole pattern. */
    private static boolean matches(Entry e, Pattern p) {
        List<String> fields = new ArrayList<String>(Arrays.asList(e.id, e.symbol, e.name));
        fields.addAll(e.aliases);
        fields.addAll(e.refSeqs);
        for (String field : fields) {
            if (p.matcher(field).matches()) {
                return true;
            }
            for (String word : field.split("\\s+")) {
                if (p.matcher(word).matches()) {
                    return true;
                }
            }
        }
        return false;
    }

    private static StringBuilder header(String type, String status, String detail, String requestId) {
        return new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<PortalResponse><ResponseHeader><StatusCode>")
                .append(status).append("</StatusCode><StatusDetail>").append(esc(detail))
                .append("</StatusDetail><ResponseType>").append(type).append("</ResponseType><Version>1.0</Version><RequestID>")
                .append(esc(requestId)).append("</RequestID></ResponseHeader>");
    }

    private static String wrap(String outer, String inner, List<String> values) {
        StringBuilder sb = new StringBuilder("<").append(outer).append(">");
        for (String v : values) {
            sb.append("<").append(inner).append(">").append(esc(v)).append("</").append(inner).append(">");
        }
        return sb.append("</").append(outer).append(">").toString();
    }

    private static String text(Element root, String tag) {
        NodeList nl = root.getElementsByTagName(tag);
        return nl.getLength() == 0 ? null : nl.item(0).getTextContent().trim();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String page(String title, String body) {
        return "<html><head><title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Usage: PortalStandIn [-port N] (default 8090); runs until the process ends. */
    public static void main(String[] args) throws IOException {
        int port = 8090;
        for (int i = 0; i < args.length - 1; i++) {
            if ("-port".equals(args[i])) {
                port = Integer.parseInt(args[i + 1]);
            }
        }
        PortalStandIn portal = new PortalStandIn(port);
        portal.start();
        System.out.println("Stand-in portal on http://localhost:" + portal.getPort() + "/portal/connection.xml");
    }
}
