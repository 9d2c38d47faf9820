// Stand-in for the roadside-assistance (CCAS) mobile gateway, the dispatch server that can't be had here.
// It answers the app's POSTs ({"Header":{...},"Body":{...}}, any path) on 127.0.0.1, dispatching on
// Header.RequestType (and Header.RequestService for APP_SVC). Every reply is computed from the request,
// in-memory state and the small data files next to this class (/gateway/ on the class path): version
// check against minimum_version (gateway.properties), VIN decode (check digit, model year, vins.csv),
// geocode and reverse geocode (places.csv), dealers by great-circle distance (dealers.csv), registrations,
// push tokens, roadside cases and their dispatched -> en route -> arrived notification sequence.
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class GatewayStandIn {
	private record Place(String street, String city, String state, String stateName, String zip, double lat, double lng) {}
	private record Dealer(String[] f, double lat, double lng) {}	// f: the dealers.csv columns
	private record Answer(boolean ok, Object body, String error) {}
	private static final class Case {
		String id, device, transactionId;
		JSONObject request;
		double lat, lng;
		int step;	// next NotificationEventType; 3 = finished
	}

	private static final String YEAR_CODES = "ABCDEFGHJKLMNPRSTVWXY123456789";
	private static final String LETTER_VALUES = "12345678.12345.7.923456789";	// A..Z, '.' = not allowed
	private static final int[] WEIGHTS = {8, 7, 6, 5, 4, 3, 2, 10, 0, 9, 8, 7, 6, 5, 4, 3, 2};

	private final Properties settings = new Properties();
	private final Map<String, String[]> vins = new HashMap<>();
	private final List<Place> places = new ArrayList<>();
	private final List<Dealer> dealers = new ArrayList<>();
	private final Map<String, JSONObject> registrations = new HashMap<>();
	private final Map<String, String> tokens = new HashMap<>();
	private final Map<String, Case> cases = new LinkedHashMap<>();	// by RSACallUniqueID, in save order
	private String minimumVersion;
	private int counter;
	private HttpServer server;
	private ExecutorService executor;
	private boolean verbose;

	private GatewayStandIn() {
		try (InputStream in = resource("gateway.properties")) {
			settings.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (String[] r : csv("vins.csv")) vins.put(r[0].toUpperCase(Locale.ROOT), r);
		for (String[] r : csv("places.csv")) places.add(new Place(r[0], r[1], r[2], r[3], r[4], Double.parseDouble(r[5]), Double.parseDouble(r[6])));
		for (String[] r : csv("dealers.csv")) dealers.add(new Dealer(r, Double.parseDouble(r[11]), Double.parseDouble(r[12])));
		reset();
	}

	/** Starts a stand-in on 127.0.0.1:port (0 = any free port, see {@link #port()}). */
	public static GatewayStandIn start(int port) {
		GatewayStandIn g = new GatewayStandIn();
		try {
			g.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		g.executor = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "gateway-stand-in"); t.setDaemon(true); return t; });
		g.server.setExecutor(g.executor);
		g.server.createContext("/", g::handle);
		g.server.start();
		return g;
	}

	public static void main(String[] args) {
		GatewayStandIn g = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		g.verbose = true;
		Runtime.getRuntime().addShutdownHook(new Thread(g::stop));
		System.out.println("Gateway stand-in listening on http://127.0.0.1:" + g.port() + "/");
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public int port() { return server.getAddress().getPort(); }

	public synchronized void setMinimumVersion(String v) { minimumVersion = v; }

	/** Forgets registrations, tokens and cases, and restores the minimum version from gateway.properties. */
	public synchronized void reset() {
		registrations.clear();
		tokens.clear();
		cases.clear();
		counter = 0;
		minimumVersion = settings.getProperty("minimum_version", "1.0");
	}

	// Read access to the stored state, for tests.
	public synchronized JSONObject registration(String id) { return registrations.get(id); }
	public synchronized String deviceToken(String udIdOrPhone) { return tokens.get(udIdOrPhone); }
	public synchronized JSONObject savedCase(String rsaCallUniqueId) { Case c = cases.get(rsaCallUniqueId); return c == null ? null : c.request; }

	private void handle(HttpExchange ex) throws IOException {
		String reply;
		try (InputStream in = ex.getRequestBody()) {
			reply = respond(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (RuntimeException e) {	// never drop the connection: the client would re-send the POST
			reply = envelope("", "", new Answer(false, null, "internal error: " + e)).toString();
		}
		StringBuilder ascii = new StringBuilder();
		for (char ch : reply.toCharArray()) ascii.append(ch < 0x80 ? String.valueOf(ch) : String.format("\\u%04x", (int) ch));
		byte[] out = ascii.toString().getBytes(StandardCharsets.US_ASCII);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=US-ASCII");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
		if (verbose) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply);
	}

	/** Answers one request text with the reply text (also usable without HTTP). */
	public String respond(String requestText) {
		JSONObject request, header;
		try {
			request = new JSONObject(requestText);
			header = request.getJSONObject("Header");
		} catch (JSONException e) {
			return envelope("", "", new Answer(false, null, "malformed request: " + e.getMessage())).toString();
		}
		String type = str(header, "RequestType"), service = str(header, "RequestService");
		JSONObject body = request.optJSONObject("Body");
		Answer a;
		synchronized (this) {
			a = type.isEmpty() ? fail("no Header.RequestType") : answer(type, service, header, body);
		}
		return envelope(type, service, a).toString();
	}

	private Answer answer(String type, String service, JSONObject header, JSONObject body) {
		JSONObject sub = body == null ? null : body.optJSONObject("SubRequest");
		if (type.equals("APP_SVC")) {
			if (service.equalsIgnoreCase("CheckVersion") || service.isEmpty() && sub != null && sub.has("Version")) return checkVersion(sub);
			if (service.equalsIgnoreCase("LegalTermsAccepted") || service.isEmpty() && sub != null && sub.has("Accepted")) return legalTerms(sub);
			return ok(new JSONObject());	// unknown service
		}
		if (type.equals("GET_NTFCTN_DTA")) return notification(header);	// its Body is {}
		boolean known = List.of("APP_REG", "VIN_DCD", "GEOCD", "RVRS_GEOCD", "LOCATE_DEALERS", "SAVE_RSA_DTA", "REG_DEVTKN_PUSH").contains(type);
		if (!known) return sub != null && sub.has("Version") ? checkVersion(sub) : ok(new JSONObject());	// version check under another type
		if (body == null) return fail("no Body object");
		return switch (type) {
			case "APP_REG" -> register(header, body);
			case "VIN_DCD" -> decodeVin(str(body, "Vin").toUpperCase(Locale.ROOT));
			case "GEOCD" -> geocode(body.optJSONObject("Address"));
			case "RVRS_GEOCD" -> reverseGeocode(coordinates(body.optJSONObject("Coordinates")));
			case "LOCATE_DEALERS" -> locateDealers(body.optJSONObject("ReferenceLocationInformation"));
			case "SAVE_RSA_DTA" -> saveCase(header, body);
			default -> registerToken(header, body);	// REG_DEVTKN_PUSH
		};
	}

	private Answer checkVersion(JSONObject sub) {
		String v = str(sub, "Version");
		if (!v.matches("\\d.*")) return fail("no usable SubRequest.Version");
		return ok(obj("ServiceResponse", obj("IsVersionValid", compareVersions(v, minimumVersion) >= 0)));
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Long.compare(leadingNumber(i < x.length ? x[i] : ""), leadingNumber(i < y.length ? y[i] : ""));
			if (d != 0) return d;
		}
		return 0;
	}

	private static long leadingNumber(String s) {
		String digits = s.trim().replaceFirst("^(\\d{0,18}).*$", "$1");
		return digits.isEmpty() ? 0 : Long.parseLong(digits);
	}

	private Answer legalTerms(JSONObject sub) {
		Object accepted = sub == null ? null : sub.opt("Accepted");
		if (!(accepted instanceof Boolean) && !"true".equals(accepted) && !"false".equals(accepted)) return fail("no boolean SubRequest.Accepted");
		boolean yes = Boolean.parseBoolean(accepted.toString());
		return new Answer(yes, obj("ServiceResponse", obj("Accepted", yes)), yes ? null : "terms not accepted");
	}

	private Answer register(JSONObject header, JSONObject body) {
		if (body.optJSONObject("Subscriber") == null) return fail("no Body.Subscriber");
		String id = str(header, "RegistrationID");
		if (!registrations.containsKey(id)) id = nextId("R");
		registrations.put(id, obj("MobileDeviceID", str(header, "MobileDeviceID"), "Subscriber", body.opt("Subscriber"),
				"Vehicle", body.opt("Vehicle"), "Vehicles", body.opt("Vehicles")));
		return ok(obj("RegistrationId", id));
	}

	private Answer decodeVin(String vin) {
		if (!vin.matches("[A-HJ-NPR-Z0-9]{17}")) return fail("VIN must be 17 characters of [A-HJ-NPR-Z0-9]");
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			char c = vin.charAt(i);
			sum += WEIGHTS[i] * (Character.isDigit(c) ? c - '0' : LETTER_VALUES.charAt(c - 'A') - '0');
		}
		char check = sum % 11 == 10 ? 'X' : (char) ('0' + sum % 11);
		if (vin.charAt(8) != check) return fail("check digit mismatch (expected " + check + ")");
		int yearIndex = YEAR_CODES.indexOf(vin.charAt(9));
		if (yearIndex < 0) return fail("invalid model year code");
		int year = (Character.isLetter(vin.charAt(6)) ? 2010 : 1980) + yearIndex;
		String[] row = vins.getOrDefault(vin.substring(0, 8), vins.get(vin.substring(0, 3)));
		if (row == null) return fail("unknown manufacturer");
		return ok(obj("Vehicle", obj("Vin", vin, "Year", String.valueOf(year), "Make", row[1], "Model", row[2], "DriveLine", row[3], "Color", "")));
	}

	private Answer geocode(JSONObject address) {
		if (address == null) return fail("no Body.Address");
		String zip = str(address, "Zip"), city = str(address, "City"), state = str(address, "State"), street = str(address, "StreetAddress1");
		String zip5 = zip.length() > 5 ? zip.substring(0, 5) : zip;
		List<Place> hits = places.stream().filter(p -> !zip.isEmpty() ? p.zip.equals(zip5) : !city.isEmpty() && p.city.equalsIgnoreCase(city)
				&& (p.state.equalsIgnoreCase(state) || p.stateName.equalsIgnoreCase(state))).toList();
		Place found = hits.stream().filter(p -> p.street.equalsIgnoreCase(street)).findFirst().orElse(hits.isEmpty() ? null : hits.get(0));
		if (found == null) return new Answer(false, obj("Coordinates", null), "no such place");
		return ok(obj("Coordinates", obj("Latitude", found.lat, "Longitude", found.lng)));
	}

	private Answer reverseGeocode(double[] c) {
		if (c == null) return fail("no Body.Coordinates{Latitude,Longitude}");
		Place best = places.stream().min(Comparator.comparingDouble(p -> miles(c[0], c[1], p.lat, p.lng))).orElse(null);
		double radius = Double.parseDouble(settings.getProperty("reverse_geocode_radius_miles", "50"));
		if (best == null || miles(c[0], c[1], best.lat, best.lng) > radius) return fail("no address within " + radius + " miles");
		return ok(obj("Address", obj("StreetAddress1", best.street, "StreetAddress2", "", "City", best.city, "State", best.state, "Zip", best.zip, "Country", "US")));
	}

	private Answer locateDealers(JSONObject reference) {
		double[] c = coordinates(reference == null ? null : reference.optJSONObject("GeographicCoordinates"));
		if (c == null) return fail("no ReferenceLocationInformation.GeographicCoordinates");
		double radius = Double.parseDouble(settings.getProperty("dealer_radius_miles", "100"));
		JSONArray list = new JSONArray();
		dealers.stream().filter(d -> miles(c[0], c[1], d.lat, d.lng) <= radius)
				.sorted(Comparator.comparingDouble(d -> miles(c[0], c[1], d.lat, d.lng)))
				.forEach(d -> list.put(obj("Dealer", dealerJson(d, miles(c[0], c[1], d.lat, d.lng)))));
		return ok(obj("Dealers", list));
	}

	private static JSONObject dealerJson(Dealer d, double miles) {
		String[] f = d.f;
		return obj("Name", f[0], "DealerPhoneNumber", f[1], "DrivingDistance", String.format(Locale.US, "%.1f", miles),
				"HoursOfOperationsWeekdays", f[2], "HoursOfOperationsSaturday", f[3], "HoursOfOperationsSunday", f[4],
				"GeographicCoordinates", obj("Latitude", d.lat, "Longitude", d.lng),
				"Address", obj("StreetAddress1", f[5], "StreetAddress2", f[6], "City", f[7], "State", f[8], "Zip", f[9], "Country", f[10]));
	}

	private Answer saveCase(JSONObject header, JSONObject body) {
		String id = str(body, "RSACallUniqueID");
		if (id.isEmpty()) return fail("no Body.RSACallUniqueID");
		Case c = cases.get(id);
		if (c == null) {	// a repeated POST of the same call gets the same answer
			c = new Case();
			c.id = id;
			c.device = str(header, "MobileDeviceID");
			c.transactionId = nextId("T");
			c.request = body;
			JSONObject location = body.optJSONObject("DisablementLocation");
			double[] where = coordinates(location == null ? null : location.optJSONObject("GeographicCoordinates"));
			if (where != null) { c.lat = where[0]; c.lng = where[1]; }
			for (Case old : cases.values()) if (old.device.equals(c.device)) old.step = 3;	// superseded
			cases.put(id, c);
		}
		return ok(obj("TransactionId", c.transactionId, "CaseId", c.id));
	}

	private Answer registerToken(JSONObject header, JSONObject body) {
		String token = str(body, "DeviceToken"), phone = str(body, "DevicePhoneNumber"), udId = str(body, "UdId");
		boolean submitted = !token.isEmpty() && !phone.isEmpty();
		if (submitted) {
			tokens.put(phone, token);
			tokens.put(udId.isEmpty() ? str(header, "MobileDeviceID") : udId, token);
		}
		return new Answer(submitted, obj("Submitted", submitted), submitted ? null : "DeviceToken and DevicePhoneNumber are required");
	}

	private Answer notification(JSONObject header) {
		String device = str(header, "MobileDeviceID");
		Case open = null;
		for (Case c : cases.values()) if (c.step < 3 && (device.isEmpty() || c.device.equals(device))) open = c;
		if (open == null) return fail("no open case for this device");
		int step = open.step++;
		boolean located = open.lat != 0 || open.lng != 0;
		Case at = open;
		Dealer provider = located ? dealers.stream().min(Comparator.comparingDouble(d -> miles(at.lat, at.lng, d.lat, d.lng))).orElseThrow() : dealers.get(0);
		int eta = located ? (int) Math.min(90, 15 + Math.round(2 * miles(open.lat, open.lng, provider.lat, provider.lng))) : 30;
		eta = step == 0 ? eta : step == 1 ? Math.max(1, eta / 2) : 0;
		JSONObject reason = open.request.optJSONObject("CallReason");
		String serviceName = str(reason, "CallReasonName");
		String[] f = provider.f;
		return ok(obj("NotificationEventType", step, "RSACallUniqueID", open.id, "CustomerReferenceNumber", "RSA-" + open.transactionId,
				"TimeStamp", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString(),
				"Service", obj("ServiceName", serviceName.isEmpty() ? "Roadside Service" : serviceName, "EstimatedTimeOfArrivalInMinutes", eta),
				"ServiceProvider", obj("Name", f[0], "Address1", f[5], "Address2", f[6], "City", f[7], "State", f[8], "Zipcode", f[9], "PhoneNumber", f[1])));
	}

	// --- helpers ---

	private String nextId(String prefix) { return String.format("%s%06d", prefix, ++counter); }

	private static Answer ok(Object body) { return new Answer(true, body, null); }

	private static Answer fail(String error) { return new Answer(false, null, error); }

	private static JSONObject envelope(String type, String service, Answer a) {
		JSONObject header = obj("ResponseType", type);
		if (!service.isEmpty()) put(header, "ResponseService", service);
		put(header, "Success", a.ok);
		if (a.error != null) put(header, "ErrorDescription", a.error.length() > 100 ? a.error.substring(0, 100) : a.error);
		return obj("Header", header, "Body", a.body);
	}

	/** Builds an object from key/value pairs; a Java null becomes JSON null (the key is kept). */
	private static JSONObject obj(Object... keysAndValues) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < keysAndValues.length; i += 2) put(o, (String) keysAndValues[i], keysAndValues[i + 1]);
		return o;
	}

	private static void put(JSONObject o, String key, Object value) {
		try {
			o.put(key, value == null ? JSONObject.NULL : value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** The trimmed text of a key; "" when the object, the key or its value is missing or JSON null. */
	private static String str(JSONObject o, String key) {
		Object v = o == null ? null : o.opt(key);
		return v == null || JSONObject.NULL.equals(v) ? "" : v.toString().trim();
	}

	/** {Latitude, Longitude} as numbers or numeric strings; null when either is missing or not a number. */
	private static double[] coordinates(JSONObject c) {
		try {
			double lat = Double.parseDouble(str(c, "Latitude")), lng = Double.parseDouble(str(c, "Longitude"));
			return Double.isFinite(lat) && Double.isFinite(lng) ? new double[] {lat, lng} : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Great-circle distance in statute miles. */
	static double miles(double lat1, double lng1, double lat2, double lng2) {
		double p = Math.toRadians(lat2 - lat1) / 2, q = Math.toRadians(lng2 - lng1) / 2;
		double h = Math.sin(p) * Math.sin(p) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(q) * Math.sin(q);
		return 2 * 3958.8 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	private static InputStream resource(String name) {
		InputStream in = GatewayStandIn.class.getResourceAsStream(name);	// /gateway/<name>
		if (in == null) throw new IllegalStateException("missing /gateway/" + name + " on the class path");
		return in;
	}

	/** Rows of a data file, without the header line, blank lines and # comments. */
	private static List<String[]> csv(String name) {
		List<String[]> rows = new ArrayList<>();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(resource(name), StandardCharsets.US_ASCII))) {
			boolean header = true;
			for (String line; (line = r.readLine()) != null; ) {
				if (line.isBlank() || line.startsWith("#")) continue;
				if (!header) rows.add(line.split(",", -1));
				header = false;
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return rows;
	}
}
