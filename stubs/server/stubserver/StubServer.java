// Stand-in for the app's server, which is not part of this project: one small HTTP server on port 88 that
// answers every ASMX-style call of the app by the URL's last path segment and serves the bill images by path.
// Its state starts from stubs/data.txt (bill images from stubs/bills/), keeps what the app posts, and every
// answer is computed from that state and the fields posted. The app's placeholder hosts reach it through a
// hosts-file line that maps them to 127.0.0.1 (see README.md).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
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
import java.util.concurrent.Executors;

public class StubServer {
    private static final int PORT = 88;
    private static StubServer running;

    /** One record of the data file: its kind and its fields in file order. */
    static class Rec extends LinkedHashMap<String, String> {
        final String kind;

        Rec(String kind) {
            this.kind = kind;
        }
    }

    private final List<Rec> records = new ArrayList<Rec>();
    private final Map<String, byte[]> images = new HashMap<String, byte[]>();
    private final List<Map<String, String>> calls = new ArrayList<Map<String, String>>();
    private HttpServer http;

    /**
     * Starts the stand-in once per JVM, or sets a running one back to the data file's state; false when the
     * port is taken by another copy of this class (another Robolectric sandbox or process).
     */
    public static synchronized boolean start() throws IOException {
        Path dataFile = Paths.get(System.getProperty("stub.data", "stubs/data.txt"));
        if (running != null) {
            running.load(dataFile);
            return true;
        }
        StubServer server = new StubServer();
        server.load(dataFile);
        try {
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        } catch (BindException e) {
            return false;
        }
        server.http.createContext("/", server::handle);
        server.http.setExecutor(Executors.newFixedThreadPool(4));
        server.http.start();
        running = server;
        return true;
    }

    /** Stops the stand-in, as a server that cannot be reached; the next start() starts it again. */
    public static synchronized void stop() {
        running.http.stop(0);
        ((java.util.concurrent.ExecutorService) running.http.getExecutor()).shutdown();
        running = null;
    }

    /** The running stand-in, for callers in this JVM that set its state. */
    public static StubServer get() {
        return running;
    }

    private synchronized void load(Path dataFile) throws IOException {
        records.clear();
        images.clear();
        calls.clear();
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\|", -1);
            Rec rec = new Rec(parts[0]);
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                rec.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
            }
            records.add(rec);
        }
        Path bills = dataFile.resolveSibling("bills");
        for (Rec claim : all("claim")) {
            String image = claim.getOrDefault("Image", "");
            if (!image.isEmpty()) {
                images.put(imageKey(image), Files.readAllBytes(bills.resolve(image.substring(image.lastIndexOf('/') + 1))));
            }
        }
    }

    /** Sets one field of the first record of a kind, e.g. ("version", "number", "1.0"). */
    public synchronized void set(String kind, String field, String value) {
        all(kind).get(0).put(field, value);
    }

    /** The fields of every call the app posted to the given method, oldest first. */
    public synchronized List<Map<String, String>> posted(String method) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> a : calls) {
            if (method.equals(a.get("method"))) {
                out.add(a);
            }
        }
        return out;
    }

    private List<Rec> all(String kind) {
        List<Rec> out = new ArrayList<Rec>();
        for (Rec r : records) {
            if (r.kind.equals(kind)) {
                out.add(r);
            }
        }
        return out;
    }

    private List<Rec> where(String kind, String field, String value) {
        List<Rec> out = new ArrayList<Rec>();
        for (Rec r : all(kind)) {
            if (value != null && value.equals(r.get(field))) {
                out.add(r);
            }
        }
        return out;
    }

    private Rec byId(String kind, String id) {
        List<Rec> found = where(kind, "id", id);
        return found.isEmpty() ? null : found.get(0);
    }

    private String name(String kind, String id) {
        Rec r = byId(kind, id);
        return r == null ? "" : r.get(kind.equals("currency") ? "code" : "name");
    }

    /** "id#name;id#name" of every record of a kind (currencies show their codes). */
    private String list(String kind, String field, String value) {
        StringBuilder sb = new StringBuilder();
        for (Rec r : field == null ? all(kind) : where(kind, field, value)) {
            sb.append(sb.length() == 0 ? "" : ";").append(r.get("id")).append('#').append(name(kind, r.get("id")));
        }
        return sb.toString();
    }

    private static String imageKey(String path) {
        String p = path.replace("~", "").replaceAll("/+", "/");
        return p.substring(p.indexOf("/Bills/") < 0 ? 0 : p.indexOf("/Bills/"));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String el(String name, String value) {
        return "<" + name + ">" + esc(value == null ? "" : value) + "</" + name + ">";
    }

    private static String str(String value) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + el("string", value);
    }

    private static String data(String inner) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><Data>" + inner + "</Data>";
    }

    /** The record as elements, leaving out the fields the app does not read. */
    private static String fields(Map<String, String> rec, String... skip) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : rec.entrySet()) {
            if (!Arrays.asList(skip).contains(e.getKey())) {
                sb.append(el(e.getKey(), e.getValue()));
            }
        }
        return sb.toString();
    }

    /** Each record of a kind whose field has the value, as the tag around its elements, that field left out. */
    private String each(String tag, String kind, String field, String value) {
        StringBuilder sb = new StringBuilder();
        for (Rec r : where(kind, field, value)) {
            sb.append('<').append(tag).append('>').append(fields(r, field)).append("</").append(tag).append('>');
        }
        return sb.toString();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                byte[] image;
                synchronized (this) {
                    image = images.get(imageKey(path));
                }
                reply(ex, image == null ? 404 : 200, "image/jpeg", image == null ? new byte[0] : image);
                return;
            }
            Map<String, String> form = parseForm(readAll(ex.getRequestBody()));
            String method = path.substring(path.lastIndexOf('/') + 1);
            String body;
            synchronized (this) {
                body = answer(method, form);
                if (body != null) {
                    Map<String, String> posted = new HashMap<String, String>(form);
                    posted.put("method", method);
                    calls.add(posted);
                }
            }
            if (body == null) {
                reply(ex, 404, "text/plain", ("no method " + method).getBytes(StandardCharsets.UTF_8));
            } else {
                reply(ex, 200, "text/xml; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String answer(String method, Map<String, String> f) {
        String emp = f.getOrDefault("EmpID", f.get("EmpId"));
        switch (method) {
        case "Login": {
            for (Rec u : where("user", "Emailid", f.get("Emailid"))) {
                if (u.get("Password").equals(f.get("Password")) && !f.getOrDefault("RegId", "").isEmpty()) {
                    u.put("RegId", f.get("RegId"));
                    return data("Successfull," + u.get("EmpID") + "," + u.get("UserID"));
                }
            }
            return data("Invalid Username or Password");
        }
        case "GetAdvCount":
            return str(String.valueOf(where("advance", "EmpID", emp).size()));
        case "GetVocCount":
            return str(String.valueOf(where("voucher", "EmpID", emp).size()));
        case "GetDirectPaymentCount":
            return str(String.valueOf(where("directpay", "EmpID", emp).size()));
        case "CheckAppVersion":
            return str(all("version").get(0).get("number"));
        case "ExpenseEntry":
            return data(el("CustNm", list("customer", null, null)) + el("City", list("city", null, null))
                    + el("ExpPurp", list("purpose", null, null)) + el("ExpTyp", list("type", null, null))
                    + el("NumPerson", list("person", null, null)) + el("ExpCurr", list("currency", null, null))
                    + el("BillAvai", list("bill", null, null)) + el("Filter", list("filter", null, null)));
        case "CustCity": {
            Rec c = byId("customer", f.get("Cust_ID"));
            return c == null ? data("") : data(el("CustCity", c.get("cities")) + el("CurrName", c.get("currencies")));
        }
        case "ExpenseSubTypeEntry":
            return data(el("ExpSType", list("subtype", "type", f.get("ExTID"))));
        case "SyncExpenseForm":
            return str(saveClaim(f));
        case "CurrencyBal": {
            StringBuilder sb = new StringBuilder();
            for (Rec b : where("balance", "EmpID", emp)) {
                sb.append(sb.length() == 0 ? "" : ";").append(b.get("code")).append('#').append(b.get("amount"));
            }
            return "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + el("Currency", sb.toString());
        }
        case "ClaimSearch":
            return data(searchClaims(f));
        case "Advance":
            return data(el("CustNm", list("customer", null, null)) + el("Country", list("country", null, null))
                    + el("ExpPurp", list("purpose", null, null)) + el("Curr", list("currency", null, null)));
        case "CustCountry": {
            Rec c = byId("customer", f.get("Cust_ID"));
            Rec country = c == null ? null : byId("country", c.get("country"));
            return country == null ? data("")
                    : data(el("CustCountry", country.get("id")) + el("CurrName", country.get("currencies")));
        }
        case "CountryCurr": {
            Rec country = byId("country", f.get("CountryId"));
            return country == null ? data("") : data(el("CurrName", country.get("currencies")));
        }
        case "SyncAdvanceRequest":
            return str(saveAdvanceRequest(f));
        case "AdvSearch":
            return data(each("Adv", "advance", "EmpID", emp));
        case "SaveAdv":
            return str(settle("advance", "ARID", f.get("ARID"), "ARNo", f.get("ARNO"), f));
        case "VocSearch":
            return data(vouchers(emp));
        case "SaveVoc":
            return str(saveVoucher(f));
        case "DirectPaymentSearch":
            return data(each("DirectPay", "directpay", "EmpID", emp));
        case "SaveDirectPayment":
            return str(settle("directpay", "ReqID", f.get("ReqID"), "ReqNo", f.get("ReqNo"), f));
        default:
            return null;
        }
    }

    private static Date day(String s) {
        try {
            return s == null || s.isEmpty() ? null : new SimpleDateFormat("dd-MMM-yyyy", Locale.US).parse(s);
        } catch (ParseException e) {
            throw new IllegalArgumentException("bad date " + s);
        }
    }

    private String searchClaims(Map<String, String> f) {
        Date from = day(f.get("FrmDate")), to = day(f.get("ToDate"));
        String cust = f.getOrDefault("Cust_ID", "0"), type = f.getOrDefault("ClaimType", "0");
        StringBuilder sb = new StringBuilder();
        for (Rec c : where("claim", "EmpID", f.get("EmpID"))) {
            Date d = day(c.get("ClaimDate"));
            if ((!cust.equals("0") && !cust.equals(c.get("Cust_ID"))) || (from != null && d.before(from))
                    || (to != null && d.after(to)) || (!type.equals("0") && !type.isEmpty() && !type.equals(c.get("status")))) {
                continue;
            }
            Rec customer = byId("customer", c.get("Cust_ID"));
            String code = name("currency", c.get("currency"));
            Map<String, String> out = new LinkedHashMap<String, String>(c);
            out.put("Cust_Name", name("customer", c.get("Cust_ID")));
            out.put("CountryID", customer == null ? "" : customer.get("country"));
            out.put("CityName", name("city", c.get("CityID")));
            out.put("ExPName", name("purpose", c.get("ExPID")));
            out.put("ExTName", name("type", c.get("ExTID")));
            out.put("ExSTName", name("subtype", c.get("ExSTID")));
            out.put("CurrencyCode", code);
            out.put("OrgCurrencyCode", code);
            out.put("IsBillImage", name("bill", c.get("BillImg")));
            out.put("FinalStatusRemark", name("filter", c.get("status")));
            sb.append("<Claim>").append(fields(out, "status", "currency")).append("</Claim>");
        }
        return sb.toString();
    }

    private String saveClaim(Map<String, String> f) {
        String id = f.getOrDefault("ClaimId", "");
        Rec claim;
        if (id.isEmpty()) {
            claim = new Rec("claim");
            id = String.valueOf(all("claim").size() + 1);
            claim.put("ClaimID", id);
            claim.put("ClaimNo", "CLM/" + id);
            claim.put("EmpID", f.get("EmpID"));
            claim.put("edit", "true");
            claim.put("status", "3");
            for (String k : new String[] { "ManagerAdminRemarks", "ReportingManagerRemarks", "AdditionalAppRemarks" }) {
                claim.put(k, "");
            }
            claim.put("hdnLID", "0");
            claim.put("hdnSettleStatus", "0");
            claim.put("ClaimDtID", id);
            claim.put("Image", "");
        } else {
            List<Rec> found = where("claim", "ClaimID", id);
            if (found.isEmpty() || !found.get(0).get("EmpID").equals(f.get("EmpID"))) {
                return "Claim not found";
            }
            claim = found.get(0);
            if (!"true".equals(claim.get("edit"))) {
                return "Claim " + claim.get("ClaimNo") + " can no longer be edited";
            }
        }
        if (byId("customer", f.get("CustNm")) == null || byId("city", f.get("City")) == null
                || byId("subtype", f.get("ExpSubTyp")) == null || byId("currency", f.get("ExpCurr")) == null) {
            return "Claim details are incomplete";
        }
        try {
            Double.parseDouble(f.getOrDefault("Amt", ""));
        } catch (NumberFormatException e) {
            return "Amount is not a number";
        }
        String[][] map = { { "ClaimDate", "ClaimDate" }, { "Cust_ID", "CustNm" }, { "CityID", "City" },
                { "ExPID", "Exppurp" }, { "ExTID", "ExpTyp" }, { "ExSTID", "ExpSubTyp" }, { "NoOfPerson", "NoOfPers" },
                { "currency", "ExpCurr" }, { "OrgAmt", "Amt" }, { "EmpRemarks", "Remark" }, { "BillImg", "BillAvai" } };
        for (String[] m : map) {
            claim.put(m[0], f.getOrDefault(m[1], ""));
        }
        String image = f.getOrDefault("BillImg_str", "").replaceAll("\\s", "");
        if (!image.isEmpty()) {
            claim.put("Image", "~/Bills/claim" + id + ".jpg");
            images.put(imageKey(claim.get("Image")), Base64.getDecoder().decode(image));
        }
        if (!records.contains(claim)) {
            records.add(claim);
            return "Claim " + claim.get("ClaimNo") + " Saved Successfully";
        }
        return "Claim " + claim.get("ClaimNo") + " Updated Successfully";
    }

    private String saveAdvanceRequest(Map<String, String> f) {
        if (byId("customer", f.get("Cust_ID")) == null || byId("country", f.get("CountryID")) == null
                || byId("currency", f.get("OrgCurrencyCode")) == null) {
            return "Advance request details are incomplete";
        }
        try {
            Double.parseDouble(f.getOrDefault("OrgAmt", ""));
        } catch (NumberFormatException e) {
            return "Amount is not a number";
        }
        Rec req = new Rec("advancerequest");
        req.putAll(f);
        req.put("id", String.valueOf(all("advancerequest").size() + 1));
        records.add(req);
        return "Advance Request ADR/" + req.get("id") + " Saved Successfully";
    }

    /** Records the employee's answer to a pending item: status 1 accepts it, 3 sends it back for review. */
    private String settle(String kind, String idField, String id, String noField, String no, Map<String, String> f) {
        List<Rec> found = where(kind, idField, id);
        if (found.isEmpty() || !found.get(0).get(noField).equals(no)) {
            return "No pending request " + no;
        }
        String status = f.getOrDefault("status", "");
        if (!status.equals("1") && !status.equals("3")) {
            return "Select Status";
        }
        if (status.equals("3") && f.getOrDefault("Remarks", "").trim().isEmpty()) {
            return "Enter Remarks..";
        }
        records.remove(found.get(0));
        return no + (status.equals("1") ? " Accepted" : " sent for Review") + " Successfully";
    }

    private String vouchers(String emp) {
        StringBuilder sb = new StringBuilder();
        for (Rec v : where("voucher", "EmpID", emp)) {
            sb.append("<Voc>").append(fields(v))
                    .append(each("VocDetail", "vocline", "SettleReqID", v.get("SettleReqID")))
                    .append(each("VocRemarks", "vocremarks", "SettleReqID", v.get("SettleReqID")))
                    .append("</Voc>");
        }
        return sb.toString();
    }

    private String saveVoucher(Map<String, String> f) {
        String id = f.get("SettleReqID");
        List<Rec> lines = where("vocline", "SettleReqID", id);
        StringBuilder ids = new StringBuilder(), codes = new StringBuilder();
        for (Rec d : lines) {
            ids.append(ids.length() == 0 ? "" : ",").append(d.get("SettleReqD_ID"));
            codes.append(codes.length() == 0 ? "" : ",").append(d.get("CurrencyCode"));
        }
        if (where("voucher", "SettleReqID", id).isEmpty()) {
            return "No pending voucher " + f.get("Req_SrNo");
        }
        if (!ids.toString().equals(f.get("SRID")) || !codes.toString().equals(f.get("Cr"))) {
            return "Settlement lines do not match voucher " + f.get("Req_SrNo");
        }
        String result = settle("voucher", "SettleReqID", id, "Req_SrNo", f.get("Req_SrNo"), f);
        if (result.endsWith("Successfully")) {
            records.removeAll(lines);
        }
        return result;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                // a value that is not valid form encoding is kept as sent
            }
            form.put(key, value);
        }
        return form;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }
}
