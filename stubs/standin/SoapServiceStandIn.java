// Stand-in for the courier's SOAP service, which can't be had here: a small HTTP server on this
// machine that answers login.asmx, general.asmx and client.asmx from service-data.txt.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Each call is answered from the request: the user found by login or token, the shipments,
 * centres, pincodes, invoices and ledger entries of the data file, dates in dd/MM/yyyy.
 */
public class SoapServiceStandIn {
    static final String NAMESPACE = "http://mob.shipping.example/";

    private final File dataDir;
    private final Map<String, List<String[]>> records = new HashMap<>();
    /** Passwords by login id; PasswordChange updates them for later sign-ins. */
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private HttpServer server;

    public SoapServiceStandIn(File dataFile) throws IOException {
        dataDir = dataFile.getParentFile();
        for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split("[|]", -1);
            String[] record = new String[fields.length - 1];
            System.arraycopy(fields, 1, record, 0, record.length);
            records.computeIfAbsent(fields[0], k -> new ArrayList<>()).add(record);
        }
        for (String[] user : rows("user")) {
            passwords.put(user[0], user[1]);
        }
    }

    /**
     * Starts serving on 127.0.0.1 at port (0 takes a free one) and returns the base address.
     */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File data = new File(args.length > 1 ? args[1] : "stubs/standin/service-data.txt");
        System.out.println("Service stand-in at " + new SoapServiceStandIn(data).start(port));
    }

    private List<String[]> rows(String kind) {
        return records.getOrDefault(kind, new ArrayList<>());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath();
        endpoint = endpoint.substring(endpoint.lastIndexOf('/') + 1);
        int status = 200;
        String body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setExpandEntityReferences(false);
            Element envelope = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
            Element call = firstChild(firstChild(envelope));
            Map<String, String> params = new HashMap<>();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    params.put(n.getLocalName(), n.getTextContent());
                }
            }
            String name = call.getLocalName();
            String action = exchange.getRequestHeaders().getFirst("SOAPAction");
            if (action == null || !action.replace("\"", "").equals(NAMESPACE + name)) {
                throw new IllegalArgumentException("SOAPAction does not name " + name);
            }
            body = envelope(name, answer(endpoint, name, params));
        } catch (Exception e) {
            status = 500;
            body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<soap:Body><soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
                    + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Element firstChild(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("Empty element " + parent.getLocalName());
    }

    /**
     * The Result content of a call: its fields in order, or for the list calls the text itself.
     */
    private Object answer(String endpoint, String name, Map<String, String> p) throws Exception {
        switch (endpoint + "/" + name) {
            case "login.asmx/AuthenticUser":
                return authenticUser(p.get("LoginID"), p.get("Pass"));
            case "general.asmx/PasswordChange":
                return passwordChange(p);
            case "general.asmx/TrackingAWB":
                return trackingAwb(p.get("AWBNumber"));
            case "general.asmx/GetDRSScanFile":
                return scanFile(p, "D.R.S.");
            case "general.asmx/GetPODScanFile":
                return scanFile(p, "P.O.D.");
            case "general.asmx/GetDigitalSignFile":
                return scanFile(p, "SIGN");
            case "general.asmx/GetCenterList":
                return fields("CenterData", String.join("|", column(rows("centre"), 0)));
            case "general.asmx/NetworkSearch":
                return networkSearch(p.get("CenterNM"));
            case "general.asmx/PincodeSearch":
                return pincodeSearch(p.get("PinCode"));
            case "general.asmx/NearMeSearch":
                return nearMeSearch(p.get("_City"), p.get("_State"));
            case "client.asmx/GetDestination":
                return String.join("|", column(rows("centre"), 0));
            case "client.asmx/GetProduct":
                return "--Select Product--|" + String.join("|", column(rows("product"), 0));
            case "client.asmx/BookingRegister":
                return bookingRegister(p);
            case "client.asmx/InwardRegister":
                return movementRegister(p, true);
            case "client.asmx/OutwardRegister":
                return movementRegister(p, false);
            case "client.asmx/BillRegister":
                return billRegister(p);
            case "client.asmx/AccountLedger":
                return accountLedger(p);
            default:
                throw new IllegalArgumentException("No " + name + " on " + endpoint);
        }
    }

    private static Map<String, String> fields(String... nameValues) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < nameValues.length; i += 2) {
            m.put(nameValues[i], nameValues[i + 1]);
        }
        return m;
    }

    private static List<String> column(List<String[]> rows, int index) {
        List<String> values = new ArrayList<>();
        for (String[] row : rows) {
            values.add(row[index]);
        }
        return values;
    }

    private String[] find(String kind, int index, String value) {
        for (String[] row : rows(kind)) {
            if (row[index].equalsIgnoreCase(value == null ? "" : value.trim())) {
                return row;
            }
        }
        return null;
    }

    private Map<String, String> authenticUser(String login, String pass) {
        String[] u = find("user", 0, login);
        String status = u == null ? "Invalid User Name..."
                : !passwords.get(u[0]).equals(pass.replace("''", "'")) ? "Invalid Password..." : "OK";
        if (!status.equals("OK")) {
            return fields("LoginStatus", status);
        }
        return fields("LoginStatus", status, "EntryID", u[2], "UserName", u[3], "MobileNo", u[4], "UserType", u[5],
                "UserAccID", u[6], "UserAccType", u[7], "UserAccName", u[8], "UserBranchID", u[9], "UserBRName", u[10],
                "UserROName", u[11], "UserFCenterID", u[12], "AccPattern", u[13], "OTPReq", u[14], "FirstDeviceID", "",
                "UserRegID", u[2], "UserSRNumber", u[0], "TokenNo", u[15]);
    }

    private Map<String, String> passwordChange(Map<String, String> p) {
        String[] u = find("user", 15, p.get("TokenNo"));
        String result;
        if (u == null || !u[2].equals(p.get("EntryID"))) {
            result = "Session Expired. Please Login Again...";
        } else if (!passwords.get(u[0]).equals(p.get("OldPassword"))) {
            result = "Old Password Does Not Match...";
        } else {
            passwords.put(u[0], p.get("NewPassword"));
            result = "OK";
        }
        return fields("PasswordChangeResult", result);
    }

    private Map<String, String> trackingAwb(String awb) {
        String[] s = find("shipment", 0, awb);
        if (s == null) {
            return fields("TrackingStatus", "Invalid AWB Number...", "AWBStatus", "", "BookingData", "",
                    "TrackingData", "", "LastLocation", "", "DeliveryData", "");
        }
        List<String> transit = new ArrayList<>();
        for (String[] t : rows("transit")) {
            if (t[0].equals(s[0])) {
                transit.add(t[1] + "|" + t[2] + "|" + t[3] + "|" + t[4] + "|" + t[5]);
            }
        }
        List<String> delivery = new ArrayList<>();
        for (String[] d : rows("delivery")) {
            if (d[0].equals(s[0])) {
                delivery.add(String.join("|", Arrays.copyOfRange(d, 1, d.length)));
            }
        }
        String[] c = find("centre", 0, s[15]);
        String last = c[0] + "|" + c[2] + "|" + c[3] + "|" + c[5] + "|" + c[6] + "|" + c[8] + "|" + c[9] + "|" + c[10]
                + "|" + c[11] + "|" + c[12];
        return fields("TrackingStatus", "OK", "AWBStatus", s[13], "BookingData",
                s[0] + "|" + s[5] + "|" + s[6] + "|" + s[3] + "|" + s[4] + "|" + s[8],
                "TrackingData", String.join("#", transit), "LastLocation", last, "DeliveryData", String.join("#", delivery));
    }

    private Map<String, String> scanFile(Map<String, String> p, String scanType) throws IOException {
        String[] proof = find("proof", 0, p.get("ImgID"));
        if (proof == null || !proof[1].equals(p.get("AWBNo")) || !proof[2].equals(scanType)) {
            return fields("ScanCopyStatus", "InValid Delivery Proof ID...ReTry..", "AWBNumber", "", "ImageData", "");
        }
        byte[] image = Files.readAllBytes(new File(new File(dataDir, "images"), proof[3]).toPath());
        return fields("ScanCopyStatus", "OK", "AWBNumber", proof[1], "ImageData", Base64.getEncoder().encodeToString(image));
    }

    /** Name, code, three address lines, city, state, pincode, then the numbers and contacts. */
    private static String centreDetail(String[] c) {
        return String.join("|", Arrays.copyOfRange(c, 0, 15));
    }

    private Map<String, String> networkSearch(String name) {
        String[] c = find("centre", 0, name);
        if (c == null) {
            return fields("CallStatus", "Centre Not Found", "ROData", "", "CenterData", "");
        }
        return fields("CallStatus", "OK", "ROData", centreDetail(find("centre", 0, c[15])), "CenterData", centreDetail(c));
    }

    private Map<String, String> pincodeSearch(String pin) {
        List<String> areas = new ArrayList<>();
        String centre = null;
        for (String[] row : rows("pincode")) {
            if (row[0].equals(pin == null ? "" : pin.trim())) {
                areas.add(row[0] + "|" + row[2] + "|" + row[3] + "|" + row[4]);
                centre = row[1];
            }
        }
        if (centre == null) {
            return fields("CallStatus", "Pincode Not Found", "CenterData", "", "PinCodeData", "");
        }
        String[] c = find("centre", 0, centre);
        return fields("CallStatus", "OK", "CenterData", c[0] + "|" + c[2] + "|" + c[3] + "|" + c[5] + ", " + c[6] + " - " + c[7]
                + "|" + c[8] + "|" + c[10] + "|" + c[11], "PinCodeData", String.join("~", areas));
    }

    /** Branches of the city, or of the state where the city has none. */
    private Map<String, String> nearMeSearch(String city, String state) {
        List<String> branches = new ArrayList<>();
        for (int field = 5; field <= 6 && branches.isEmpty(); field++) {
            String wanted = field == 5 ? city : state;
            for (String[] c : rows("centre")) {
                if (wanted != null && !wanted.isEmpty() && c[field].equalsIgnoreCase(wanted)) {
                    branches.add(c[1] + "|" + c[0] + "|Branch|" + c[2] + "|" + c[3] + "|" + c[4] + "|" + c[5] + "|" + c[6]
                            + "|" + c[8] + "|" + c[7] + "|" + c[9] + "|" + c[12] + "|" + c[14]);
                }
            }
        }
        return fields("CenterData", String.join("~", branches));
    }

    private static Date date(String ddMMyyyy) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        format.setLenient(false);
        return format.parse(ddMMyyyy);
    }

    private static boolean within(String day, Map<String, String> p) throws ParseException {
        Date d = date(day);
        return !d.before(date(p.get("FromDate"))) && !d.after(date(p.get("ToDate")));
    }

    private String[] account(Map<String, String> p) {
        String[] u = find("user", 15, p.get("TokenNo"));
        if (u == null || !u[5].equals("ACC")) {
            throw new IllegalArgumentException("Invalid Token");
        }
        return u;
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static Map<String, String> report(String header, List<String> rows, String total) {
        return fields("CallStatus", "OK", "RptHeader", header, "RptData", String.join("~", rows), "RptTotal",
                rows.isEmpty() ? "" : total);
    }

    /** The pattern's fourth and fifth digits add the amount and reference cells. */
    private Map<String, String> bookingRegister(Map<String, String> p) throws ParseException {
        String[] u = account(p);
        boolean amount = u[13].charAt(4) == '1';
        boolean reference = amount && u[13].charAt(3) == '1';
        List<String> rows = new ArrayList<>();
        int pcs = 0;
        double weight = 0, value = 0;
        for (String[] s : rows("shipment")) {
            if (s[1].equals(u[6]) && within(s[3], p)) {
                rows.add(s[0] + "|" + s[3] + "|" + s[6] + "|" + s[8] + "|" + s[9] + "|" + s[13] + "|" + s[10] + "|" + s[11]
                        + (amount ? "|" + s[12] : "") + (reference ? "|" + s[14] : ""));
                pcs += Integer.parseInt(s[10]);
                weight += Double.parseDouble(s[11]);
                value += Double.parseDouble(s[12]);
            }
        }
        return report("AWB No|Date|Destination|Consignee|Product|Status|Pcs|Weight" + (amount ? "|Amount" : "")
                        + (reference ? "|Ref No" : ""), rows,
                "Total|" + pcs + "|" + money(weight) + (amount ? "|" + money(value) : ""));
    }

    /** Inward: shipments to the account, by origin; outward: its bookings, by destination. */
    private Map<String, String> movementRegister(Map<String, String> p, boolean inward) throws ParseException {
        String[] u = account(p);
        List<String> rows = new ArrayList<>();
        int pcs = 0;
        double weight = 0, value = 0;
        for (String[] s : rows("shipment")) {
            String centre = inward ? s[5] : s[6];
            if (s[inward ? 2 : 1].equals(u[6]) && within(s[3], p)
                    && (p.get("Destination").isEmpty() || centre.equalsIgnoreCase(p.get("Destination")))
                    && (p.get("Product").isEmpty() || s[9].equals(p.get("Product")))) {
                rows.add(s[0] + "|" + s[3] + "|" + centre + "|" + (inward ? s[7] : s[8]) + "<br/>" + s[14] + "|" + s[9] + "|"
                        + s[10] + "|" + s[13] + "<br/>" + s[15] + "|" + s[11] + "|" + s[12]);
                pcs += Integer.parseInt(s[10]);
                weight += Double.parseDouble(s[11]);
                value += Double.parseDouble(s[12]);
            }
        }
        return report("AWB No|Date|" + (inward ? "Origin|Consignor" : "Destination|Consignee")
                + "|Product|Pcs|Status|Weight|Amount", rows, "Total|" + pcs + "|" + money(weight) + "|" + money(value));
    }

    private Map<String, String> billRegister(Map<String, String> p) throws ParseException {
        String[] u = account(p);
        List<String> rows = new ArrayList<>();
        int awbs = 0;
        double[] sums = new double[7];
        for (String[] b : rows("invoice")) {
            if (b[0].equals(u[6]) && within(b[2], p)) {
                rows.add(String.join("|", Arrays.copyOfRange(b, 1, b.length)));
                awbs += Integer.parseInt(b[5]);
                for (int i = 0; i < sums.length; i++) {
                    sums[i] += b[8 + i].isEmpty() ? 0 : Double.parseDouble(b[8 + i]);
                }
            }
        }
        StringBuilder total = new StringBuilder("Total|" + awbs + "| | ");
        for (double sum : sums) {
            total.append('|').append(money(sum));
        }
        return report("Bill No|Bill Date|From|To|AWBs|Due Date|Status|Freight|Fuel|Other|Taxable|GST|Bill Amount|Received",
                rows, total.toString());
    }

    private static String balance(double value) {
        return money(Math.abs(value)) + (value < 0 ? " Cr" : " Dr");
    }

    /** Running balance from the account's opening balance; entries before the range make the opening row. */
    private Map<String, String> accountLedger(Map<String, String> p) throws ParseException {
        String[] u = account(p);
        String[] opening = find("opening", 0, u[6]);
        double openingBalance = opening == null ? 0 : Double.parseDouble(opening[1]);
        Date from = date(p.get("FromDate"));
        List<String> rows = new ArrayList<>();
        double debit = 0, credit = 0;
        for (String[] e : rows("ledger")) {
            if (!e[0].equals(u[6])) {
                continue;
            }
            double dr = Double.parseDouble(e[5]), cr = Double.parseDouble(e[6]);
            if (date(e[1]).before(from)) {
                openingBalance += dr - cr;
            } else if (within(e[1], p)) {
                debit += dr;
                credit += cr;
                rows.add(e[1] + "|" + e[2] + "|" + e[3] + "|" + e[4] + "|" + money(dr) + "|" + money(cr) + "|"
                        + balance(openingBalance + debit - credit));
            }
        }
        return fields("CallStatus", "OK", "RptHeader", "Date|Type|Voucher No|Narration|Debit|Credit|Balance",
                "RptOpening", "Opening Balance| | | |" + balance(openingBalance), "RptData", String.join("~", rows),
                "RptClosing", "Closing Balance|" + money(debit) + "|" + money(credit) + "|" + balance(openingBalance + debit - credit));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @SuppressWarnings("unchecked")
    private static String envelope(String name, Object result) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
        xml.append('<').append(name).append("Response xmlns=\"").append(NAMESPACE).append("\"><").append(name).append("Result>");
        if (result instanceof Map) {
            for (Map.Entry<String, String> f : ((Map<String, String>) result).entrySet()) {
                xml.append('<').append(f.getKey()).append('>').append(escape(f.getValue())).append("</").append(f.getKey()).append('>');
            }
        } else {
            xml.append(escape(result.toString()));
        }
        xml.append("</").append(name).append("Result></").append(name).append("Response></soap:Body></soap:Envelope>");
        return xml.toString();
    }
}
