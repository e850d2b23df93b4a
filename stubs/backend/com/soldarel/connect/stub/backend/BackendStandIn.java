// Stand-in for the app's REST server, which is not served here: a small working server on the JDK's
// com.sun.net.httpserver, on the paths of network.ApiInterface. It keeps accounts, sessions, family
// members, appointments, invoices and files in memory, seeded from stubs/backend/seed.json.
package com.soldarel.connect.stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soldarel.connect.BuildConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public final class BackendStandIn {
  private static final DateTimeFormatter UTC =
      DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
  private static final List<String> SESSIONS = List.of("Morning", "Evening");
  private static BackendStandIn running;

  private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
  private final SecureRandom random = new SecureRandom();
  private final HttpServer server;
  private final String base;
  private final JsonObject seed;
  private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
  private final Map<String, String> otps = new HashMap<>();
  private final Map<String, String> sessions = new HashMap<>();
  private final List<JsonObject> members = new ArrayList<>();
  private final List<JsonObject> appointments = new ArrayList<>();
  private final List<JsonObject> events = new ArrayList<>();
  private final List<JsonObject> invoices = new ArrayList<>();
  private final Map<String, byte[]> files = new HashMap<>();
  private String newestVersion;
  private int nextId = 1;

  /** Starts a freshly seeded stand-in on the port of BuildConfig.BASE_URL (8089 when it has none). */
  public static BackendStandIn start() {
    int port = URI.create(BuildConfig.BASE_URL).getPort();
    return start(port > 0 ? port : 8089);
  }

  /** Starts a freshly seeded stand-in on this port, stopping the one started before. */
  public static synchronized BackendStandIn start(int port) {
    if (running != null) running.stop();
    try {
      running = new BackendStandIn(port);
    } catch (IOException e) {
      throw new IllegalStateException("The backend stand-in cannot start: " + e.getMessage(), e);
    }
    return running;
  }

  public synchronized void stop() {
    server.stop(0);
    if (running == this) running = null;
  }

  /** The OTP last sent to this mobile number (tests can't read SMS), or null. */
  public synchronized String otpFor(String mobile) {
    return otps.get(mobile);
  }

  /** The newest app version the server announces. */
  public synchronized void setNewestVersion(String version) {
    newestVersion = version;
  }

  private BackendStandIn(int port) throws IOException {
    base = "http://127.0.0.1:" + port + "/";
    seed = JsonParser.parseString(Files.readString(Path.of(System.getProperty("backend.seed", "stubs/backend/seed.json"))))
        .getAsJsonObject();
    newestVersion = seed.get("newest_version").getAsString();
    for (JsonElement h : seed.getAsJsonArray("handouts")) {
      JsonObject handout = h.getAsJsonObject();
      List<String> lines = new ArrayList<>(List.of(str(handout, "name"), ""));
      handout.getAsJsonArray("text").forEach(t -> lines.add(t.getAsString()));
      handout.addProperty("file", store(str(handout, "slug") + ".pdf", pdf(lines)));
      StringBuilder page = new StringBuilder("<html><body><h1>" + str(handout, "name") + "</h1>");
      handout.getAsJsonArray("text").forEach(t -> page.append("<p>").append(t.getAsString()).append("</p>"));
      handout.addProperty("shareable_link", store(str(handout, "slug") + ".html",
          page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8)));
    }
    for (JsonElement a : seed.getAsJsonArray("accounts")) seedAccount(a.getAsJsonObject());
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.setExecutor(Executors.newCachedThreadPool(r -> {
      Thread t = new Thread(r, "backend-stand-in");
      t.setDaemon(true);
      return t;
    }));
    server.createContext("/", this::handle);
    server.start();
  }

  private void seedAccount(JsonObject a) {
    JsonObject account = newAccount(str(a, "name"), str(a, "mobile"), str(a, "email"), str(a, "gender"), str(a, "dob"),
        str(a, "profile_image"));
    account.addProperty("cashback", a.get("cashback").getAsFloat());
    account.addProperty("points", a.get("points").getAsFloat());
    for (JsonElement m : a.getAsJsonArray("members")) {
      JsonObject member = addMember(account, m.getAsJsonObject());
      m.getAsJsonObject().getAsJsonArray("doctor_ids").forEach(d -> member.getAsJsonArray("doctor_ids").add(d));
    }
    for (JsonElement p : a.getAsJsonArray("prescriptions")) {
      JsonObject pr = p.getAsJsonObject();
      JsonObject member = members.stream()
          .filter(m -> owns(account, m) && str(pr, "member").equals(str(m, "relationship"))).findFirst().orElseThrow();
      JsonObject doctor = doctor(str(pr, "doctor_id"));
      Instant date = Instant.now().minusSeconds(86400L * pr.get("days_ago").getAsInt());
      List<String> lines = new ArrayList<>(List.of("Prescription", "Patient: " + str(member, "name"),
          "Doctor: Dr. " + str(doctor, "name"), "Clinic: " + str(clinic(str(pr, "clinic_id")), "name"),
          "Date: " + show(date, "dd MMM yyyy"), ""));
      pr.getAsJsonArray("lines").forEach(l -> lines.add(l.getAsString()));
      JsonObject event = event(account, "Appointment Prescription", str(member, "id"), str(doctor, "id"));
      event.addProperty("file", store("prescription-" + nextId++ + ".pdf", pdf(lines)));
      event.addProperty("doctor_id", str(doctor, "id"));
      event.addProperty("created_at", UTC.format(date));
    }
  }

  // HTTP

  private static final class Fail extends RuntimeException {
    final int code;

    Fail(int code, String message) {
      super(message);
      this.code = code;
    }
  }

  private static final class Req {
    final String method, apiKey, token;
    final String[] path;
    final Map<String, String> query;
    final byte[] body;

    Req(String method, String[] path, Map<String, String> query, byte[] body, String apiKey, String token) {
      this.method = method;
      this.path = path;
      this.query = query;
      this.body = body;
      this.apiKey = apiKey;
      this.token = token;
    }

    JsonObject json() {
      String text = new String(body, StandardCharsets.UTF_8);
      return text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    Map<String, String> form() {
      return params(new String(body, StandardCharsets.UTF_8));
    }

    String[] match(String m, String pattern) {
      String[] p = pattern.split("/");
      if (!method.equals(m) || p.length != path.length) return null;
      List<String> args = new ArrayList<>();
      for (int i = 0; i < p.length; i++) {
        if (p[i].equals("*")) args.add(path[i]);
        else if (!p[i].equals(path[i])) return null;
      }
      return args.toArray(new String[0]);
    }
  }

  private static final class Reply {
    final int code;
    final String type;
    final byte[] bytes;

    Reply(int code, String type, byte[] bytes) {
      this.code = code;
      this.type = type;
      this.bytes = bytes;
    }
  }

  private static Map<String, String> params(String text) {
    Map<String, String> out = new HashMap<>();
    if (text == null || text.isEmpty()) return out;
    for (String pair : text.split("&")) {
      int eq = pair.indexOf('=');
      String key = eq < 0 ? pair : pair.substring(0, eq);
      out.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
          eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
    }
    return out;
  }

  private void handle(HttpExchange ex) throws IOException {
    Reply reply;
    try {
      URI uri = ex.getRequestURI();
      Req req = new Req(ex.getRequestMethod(), uri.getPath().substring(1).split("/", -1), params(uri.getRawQuery()),
          ex.getRequestBody().readAllBytes(), ex.getRequestHeaders().getFirst("api-key"),
          ex.getRequestHeaders().getFirst("auth-token"));
      synchronized (this) {
        Object answer = route(req);
        reply = answer instanceof Reply ? (Reply) answer : json(200, answer);
      }
    } catch (Fail f) {
      reply = json(f.code, message(f.getMessage()));
    } catch (RuntimeException e) {
      reply = json(500, message("The request could not be handled: " + e));
    }
    ex.getResponseHeaders().set("Content-Type", reply.type);
    ex.sendResponseHeaders(reply.code, reply.bytes.length == 0 ? -1 : reply.bytes.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(reply.bytes);
    }
  }

  private Reply json(int code, Object body) {
    return new Reply(code, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
  }

  private static JsonObject message(String text) {
    return obj("message", text);
  }

  private Object route(Req r) {
    String[] a;
    if (r.match("GET", "app_versions/latest") != null) return obj("version", newestVersion);
    if (r.match("POST", "sessions/otp") != null) return requestOtp(r.form());
    if (r.match("POST", "sessions/otp/verify") != null) return verifyOtp(r.form());
    if (r.match("POST", "sessions/email") != null) return emailLogin(r.json().getAsJsonObject("session"));
    if (r.match("POST", "users") != null) return createAccount(r.json().getAsJsonObject("user"), false);
    if (r.match("POST", "users/email") != null) return createAccount(r.json().getAsJsonObject("user"), true);
    if (r.match("GET", "master_data") != null) return masterData(r.query.getOrDefault("key", ""));
    if (r.match("GET", "handouts") != null) return handouts(h -> h.get("public").getAsBoolean());
    if ((a = r.match("PUT", "files/*")) != null) return new Reply(200, "text/plain", store(a[0], r.body).getBytes());
    if ((a = r.match("GET", "files/*")) != null) return file(a[0]);
    JsonObject me = signedIn(r);
    if (r.match("DELETE", "sessions") != null) {
      sessions.remove(r.token);
      return message("You have been signed out");
    }
    if ((a = r.match("POST", "users/*/children")) != null) return addMember(mine(me, a[0]), r.json());
    if ((a = r.match("GET", "users/*/children")) != null) return familyOf(mine(me, a[0]));
    if ((a = r.match("POST", "users/*/children/*/doctors")) != null)
      return assignDoctor(member(mine(me, a[0]), a[1]), str(r.json(), "doctor_id"));
    if ((a = r.match("DELETE", "children/*/doctors/*")) != null) return unassignDoctor(member(me, a[0]), a[1]);
    if (r.match("GET", "activities") != null) return activities(mine(me, r.query.get("user_id")), r.query);
    if ((a = r.match("GET", "apps/*/features")) != null) return obj("data", app(a[0]).get("features"));
    if ((a = r.match("GET", "apps/*/cashback")) != null)
      return obj("data", obj("amount", earned(mine(me, r.query.get("user_id")), app(a[0]), "cashback")));
    if ((a = r.match("GET", "apps/*/points")) != null)
      return obj("data", obj("points", earned(mine(me, r.query.get("user_id")), app(a[0]), "points")));
    if (r.match("GET", "apps/doctors") != null) return appDoctors(r.query);
    if (r.match("POST", "partners") != null) return partners(r.json());
    if ((a = r.match("GET", "doctors/*/trending_handouts")) != null) {
      String doctorId = str(doctor(a[0]), "id");
      return handouts(h -> has(h.getAsJsonArray("doctor_ids"), doctorId));
    }
    if ((a = r.match("GET", "doctors/*")) != null) return doctorInfo(doctor(a[0]));
    if ((a = r.match("GET", "doctors/*/clinics")) != null) return clinicsOf(doctor(a[0]), day(r.query.get("date")));
    if (r.match("GET", "purpose_of_visits") != null) return purposes(r.query.getOrDefault("clinic_id", ""));
    if ((a = r.match("GET", "clinics/*/services")) != null) return services(clinic(a[0]));
    if (r.match("GET", "appointments/slots") != null) return slotsAnswer(r.query);
    if (r.match("POST", "appointments/verify_slot") != null) {
      check(me, r.json().getAsJsonObject("appointment"), 0);
      return message("The slot is available");
    }
    if (r.match("POST", "appointments") != null) return book(me, r.json().getAsJsonObject("appointment"), null);
    if (r.match("POST", "appointments/prepaid") != null) return bookPrepaid(me, r.json());
    if ((a = r.match("PUT", "appointments/*/payment")) != null) return pay(appointment(me, a[0]), r.json());
    if ((a = r.match("PUT", "appointments/*")) != null) return move(appointment(me, a[0]), r.json());
    if ((a = r.match("DELETE", "appointments/*")) != null) return cancel(appointment(me, a[0]));
    if (r.match("GET", "invoices") != null) return invoicesOf(me);
    throw new Fail(404, "Nothing is served at " + r.method + " /" + String.join("/", r.path));
  }

  // Accounts and sessions

  private JsonObject newAccount(String name, String mobile, String email, String gender, String dob, String image) {
    String id = String.valueOf(nextId++);
    JsonObject account = obj("id", id, "resource_id", "usr-" + id, "name", name, "mobile", blankToNull(mobile),
        "email", blankToNull(email), "gender", gender, "dob", dob, "profile_image", image, "cashback", 0, "points", 0);
    accounts.put(id, account);
    return account;
  }

  private JsonObject byLogin(String key, String value) {
    if (value == null || value.isBlank()) return null;
    return accounts.values().stream().filter(a -> value.equalsIgnoreCase(str(a, key))).findFirst().orElse(null);
  }

  private JsonObject requestOtp(Map<String, String> form) {
    String mobile = form.getOrDefault("login", "");
    if (byLogin("mobile", mobile) == null) throw new Fail(401, "No account is registered with " + mobile);
    return sendOtp(mobile);
  }

  private JsonObject sendOtp(String mobile) {
    otps.put(mobile, String.format("%04d", random.nextInt(10000)));
    return message("An OTP has been sent to " + mobile);
  }

  private JsonObject verifyOtp(Map<String, String> form) {
    String mobile = form.getOrDefault("login", "");
    JsonObject account = byLogin("mobile", mobile);
    if (account == null) throw new Fail(401, "No account is registered with " + mobile);
    String otp = otps.get(mobile);
    if (otp == null || !otp.equals(form.get("otp"))) throw new Fail(422, "The OTP is not valid");
    otps.remove(mobile);
    return signIn(account);
  }

  private JsonObject emailLogin(JsonObject session) {
    if (session == null || str(session, "idToken") == null || str(session, "idToken").isBlank())
      throw new Fail(404, "The sign-in token is not valid");
    JsonObject account = byLogin("email", str(session, "login"));
    if (account == null) throw new Fail(401, "No account is registered with " + str(session, "login"));
    return signIn(account);
  }

  private JsonObject signIn(JsonObject account) {
    if (str(account, "api_key") == null) account.addProperty("api_key", token());
    String authToken = token();
    sessions.put(authToken, str(account, "id"));
    JsonObject data = userData(account);
    data.addProperty("api_key", str(account, "api_key"));
    data.addProperty("auth_token", authToken);
    return obj("data", data);
  }

  private JsonObject userData(JsonObject a) {
    return obj("id", str(a, "id"), "resource_id", str(a, "resource_id"), "name", str(a, "name"), "email", str(a, "email"),
        "mobile", str(a, "mobile"), "gender", str(a, "gender"), "profile_image", str(a, "profile_image"));
  }

  private JsonObject createAccount(JsonObject user, boolean byEmail) {
    if (user == null || blank(user, "name")) throw new Fail(422, "Please enter your name");
    String mobile = str(user, "mobile"), email = str(user, "email");
    if (!byEmail && (mobile == null || !mobile.matches("\\d{10}"))) throw new Fail(422, "Please enter a 10-digit mobile number");
    if (byEmail && (email == null || !email.contains("@"))) throw new Fail(422, "Please enter a valid email");
    if (byLogin("mobile", mobile) != null) throw new Fail(422, "The mobile number " + mobile + " is already registered");
    if (byLogin("email", email) != null) throw new Fail(422, "The email " + email + " is already registered");
    newAccount(str(user, "name"), mobile, email, str(user, "gender"), str(user, "dob"), str(user, "profile_image"));
    return byEmail ? message("Your account has been created") : sendOtp(mobile);
  }

  private JsonObject signedIn(Req r) {
    String id = r.token == null ? null : sessions.get(r.token);
    JsonObject account = id == null ? null : accounts.get(id);
    if (account == null || !str(account, "api_key").equals(r.apiKey))
      throw new Fail(401, "Your session has ended. Please sign in again");
    return account;
  }

  /** The signed-in account, when the id in the request (id or resource id) names it. */
  private JsonObject mine(JsonObject me, String id) {
    if (id != null && !id.equals(str(me, "id")) && !id.equals(str(me, "resource_id")))
      throw new Fail(403, "This is not your account");
    return me;
  }

  private JsonObject masterData(String key) {
    if (!key.equals("available_languages") && !key.equals("species")) throw new Fail(404, "No master data named " + key);
    return obj(key, seed.get(key));
  }

  // Family members and their doctors

  private boolean owns(JsonObject account, JsonObject o) {
    return str(account, "id").equals(str(o, "owner"));
  }

  private JsonObject member(JsonObject me, String id) {
    return members.stream().filter(m -> owns(me, m) && str(m, "id").equals(id)).findFirst()
        .orElseThrow(() -> new Fail(404, "No family member " + id));
  }

  private JsonObject addMember(JsonObject me, JsonObject request) {
    JsonObject c = request.has("child") ? request.getAsJsonObject("child") : request;
    if (blank(c, "name")) throw new Fail(422, "Please enter the name");
    if (blank(c, "gender")) throw new Fail(422, "Please choose the gender");
    JsonObject m = obj("id", String.valueOf(nextId++), "owner", str(me, "id"), "name", str(c, "name"), "gender", str(c, "gender"),
        "dob", str(c, "dob"), "profile_image", str(c, "profile_image"), "relationship", str(c, "relationship"),
        "mobile", str(c, "mobile"), "species", str(c, "species"), "breed", str(c, "breed"), "doctor_ids", new JsonArray());
    members.add(m);
    event(me, "Child Added", str(m, "id"), str(m, "id"));
    return request.has("child") ? message(str(m, "name") + " has been added") : m;
  }

  private JsonObject familyOf(JsonObject me) {
    JsonArray children = new JsonArray();
    members.stream().filter(m -> owns(me, m)).forEach(m -> children.add(child(m)));
    return obj("data", obj("children", children));
  }

  private JsonObject child(JsonObject m) {
    JsonArray doctors = new JsonArray();
    m.getAsJsonArray("doctor_ids").forEach(d -> doctors.add(childDoctor(doctor(d.getAsString()))));
    return obj("id", str(m, "id"), "aadhaar_no", null, "name", str(m, "name"), "gender", str(m, "gender"),
        "profile_image", str(m, "profile_image"), "relationship", str(m, "relationship"), "assigned_child_doctors", doctors);
  }

  private JsonObject assignDoctor(JsonObject m, String doctorId) {
    JsonObject d = doctor(doctorId);
    if (has(m.getAsJsonArray("doctor_ids"), doctorId))
      throw new Fail(422, "Dr. " + str(d, "name") + " is already " + str(m, "name") + "'s doctor");
    m.getAsJsonArray("doctor_ids").add(doctorId);
    event(accounts.get(str(m, "owner")), "Doctor added", str(m, "id"), doctorId).addProperty("doctor_id", doctorId);
    return message("Dr. " + str(d, "name") + " has been added as " + str(m, "name") + "'s doctor");
  }

  private JsonObject unassignDoctor(JsonObject m, String doctorId) {
    JsonArray ids = m.getAsJsonArray("doctor_ids");
    for (int i = 0; i < ids.size(); i++) {
      if (ids.get(i).getAsString().equals(doctorId)) {
        ids.remove(i);
        return message("Dr. " + str(doctor(doctorId), "name") + " is no longer " + str(m, "name") + "'s doctor");
      }
    }
    throw new Fail(404, "This doctor is not assigned to " + str(m, "name"));
  }

  // The app, doctors, handouts and partners

  private JsonObject app(String id) {
    JsonObject app = seed.getAsJsonObject("app");
    if (!str(app, "id").equals(id)) throw new Fail(404, "No app " + id);
    return app;
  }

  private JsonObject doctor(String id) {
    for (JsonElement d : seed.getAsJsonArray("doctors"))
      if (str(d.getAsJsonObject(), "id").equals(id)) return d.getAsJsonObject();
    throw new Fail(404, "No doctor " + id);
  }

  private JsonObject doctorInfo(JsonObject d) {
    return obj("id", str(d, "id"), "name", str(d, "name"), "specialization", str(d, "specialization"),
        "bio_data", str(d, "bio_data"), "linkedin", str(d, "linkedin"));
  }

  private JsonObject childDoctor(JsonObject d) {
    return obj("doctor_id", str(d, "id"), "doctor_name", str(d, "name"), "doctor_gender", str(d, "gender"),
        "doctor_profile_img", str(d, "profile_image"), "specialization", str(d, "specialization"),
        "education_ary", d.get("qualifications"), "address_attributes", d.get("address"),
        "is_doctor_online_feature", d.get("online_feature"), "is_doctor_online", d.get("online"));
  }

  private JsonObject otherDoctor(JsonObject d) {
    return obj("is_active", d.get("is_active"), "name", str(d, "name"), "gender", str(d, "gender"),
        "profile_image", str(d, "profile_image"), "resource", obj("id", str(d, "id"),
            "specialization", str(d, "specialization"), "qualifications", d.get("qualifications")));
  }

  private JsonObject dashboardDoctor(JsonObject d) {
    return obj("id", str(d, "id"), "name", str(d, "name"), "display_name", "Dr. " + str(d, "name"),
        "specialization", str(d, "specialization"), "qualifications", d.get("qualifications"), "gender", str(d, "gender"),
        "profile_image", str(d, "profile_image"));
  }

  private JsonObject appDoctors(Map<String, String> q) {
    JsonObject app = seed.getAsJsonObject("app");
    if (!List.of(q.getOrDefault("ids", "").split(",")).contains(str(app, "id"))) throw new Fail(404, "No app " + q.get("ids"));
    boolean checklist = Boolean.parseBoolean(q.get("show_checklist_doctor"));
    JsonArray doctors = new JsonArray();
    for (JsonElement id : app.getAsJsonArray("doctor_ids")) {
      JsonObject d = doctor(id.getAsString());
      if (!d.get("is_active").getAsBoolean() || (d.get("checklist").getAsBoolean() && !checklist)) continue;
      doctors.add(obj("resource_id", str(d, "id"), "name", str(d, "name"), "gender", str(d, "gender"),
          "profile_image", str(d, "profile_image"), "address_attributes", d.get("address"), "resource",
          obj("specialization", str(d, "specialization"), "education_ary", d.get("qualifications"),
              "is_doctor_online_feature", d.get("online_feature"), "is_doctor_online", d.get("online"))));
    }
    return obj("clinic_doctors", doctors, "clinic_app_status", app.get("status"), "personalized_clinic_app",
        obj("id", str(app, "personal_clinic_id"), "pharmacy_contact_1", str(app, "pharmacy_contact_1"),
            "pharmacy_contact_2", str(app, "pharmacy_contact_2")));
  }

  private JsonObject handouts(java.util.function.Predicate<JsonObject> which) {
    JsonArray result = new JsonArray();
    for (JsonElement h : seed.getAsJsonArray("handouts")) {
      JsonObject o = h.getAsJsonObject();
      if (which.test(o)) result.add(obj("name", str(o, "name"), "handout_type", "PDF", "file", str(o, "file"),
          "shareable_link", str(o, "shareable_link")));
    }
    return obj("result", result);
  }

  /** Partners of the app offering the asked type, nearest first; each with the asked fields, camel-cased. */
  private JsonObject partners(JsonObject request) {
    JsonObject filter = request.getAsJsonObject("filter");
    JsonObject at = filter.has("location") ? filter.getAsJsonObject("location") : null;
    List<JsonObject> found = new ArrayList<>();
    for (JsonElement p : seed.getAsJsonArray("partners")) {
      JsonObject o = p.getAsJsonObject().deepCopy();
      if (!str(o, "app_id").equals(str(request, "app_id")) || !has(o.getAsJsonArray("types"), str(filter, "type"))) continue;
      if (at != null) o.addProperty("distance", Math.round(km(at, o) * 10) / 10.0);
      found.add(o);
    }
    String pincode = str(filter, "pincode");
    if (at != null) found.sort(Comparator.comparingDouble(o -> o.get("distance").getAsDouble()));
    else found.sort(Comparator.comparing(o -> !str(o, "pincode").equals(pincode)));
    int page = request.has("page") ? Math.max(1, request.get("page").getAsInt()) : 1;
    JsonArray list = new JsonArray();
    for (JsonObject o : found.subList(Math.min(found.size(), (page - 1) * 10), Math.min(found.size(), page * 10))) {
      JsonObject out = new JsonObject();
      for (String f : str(request, "fields").split(",")) {
        StringBuilder camel = new StringBuilder();
        for (String part : f.trim().split("_"))
          camel.append(camel.length() == 0 ? part : part.substring(0, 1).toUpperCase() + part.substring(1));
        out.add(camel.toString(), o.get(f.trim()));
      }
      list.add(out);
    }
    return obj("partnersList", list);
  }

  private static double km(JsonObject a, JsonObject b) {
    double la1 = Math.toRadians(a.get("lat").getAsDouble()), la2 = Math.toRadians(b.get("lat").getAsDouble());
    double dLa = la2 - la1, dLo = Math.toRadians(b.get("lng").getAsDouble() - a.get("lng").getAsDouble());
    double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
    return 12742 * Math.asin(Math.sqrt(h));
  }

  /** The seeded balance plus the app's share (percent) of every amount the user paid. */
  private float earned(JsonObject me, JsonObject app, String kind) {
    double paid = invoices.stream().filter(i -> owns(me, i)).mapToDouble(i -> i.get("amount").getAsDouble()).sum();
    return (float) (me.get(kind).getAsDouble() + paid * app.get(kind + "_percentage").getAsDouble() / 100);
  }

  // Clinics, sessions and slots

  private JsonObject clinic(String id) {
    for (JsonElement c : seed.getAsJsonArray("clinics"))
      if (str(c.getAsJsonObject(), "id").equals(id)) return c.getAsJsonObject();
    throw new Fail(404, "No clinic " + id);
  }

  private JsonObject clinicOf(JsonObject doctor, String clinicId) {
    JsonObject clinic = clinic(clinicId);
    if (!has(clinic.getAsJsonArray("doctor_ids"), str(doctor, "id")))
      throw new Fail(404, "Dr. " + str(doctor, "name") + " does not consult at " + str(clinic, "name"));
    return clinic;
  }

  private static boolean works(JsonObject clinic, LocalDate date, String session) {
    JsonArray day = clinic.getAsJsonObject("working_days").getAsJsonArray(weekday(date));
    return day != null && has(day, session);
  }

  private static String weekday(LocalDate date) {
    return date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US);
  }

  private static Instant at(LocalDate date, String time) {
    return date.atTime(LocalTime.parse(time)).atZone(ZoneId.systemDefault()).toInstant();
  }

  private boolean booked(String clinicId, String doctorId, Instant start, int except) {
    return appointments.stream().anyMatch(a -> !str(a, "status").equals("Cancelled") && str(a, "clinic_id").equals(clinicId)
        && str(a, "doctor_id").equals(doctorId) && Instant.parse(str(a, "start_time")).equals(start)
        && a.get("id").getAsInt() != except);
  }

  /** The clinic's slots for the session ("" for both) on a day; open ones only: not passed and not booked. */
  private List<JsonObject> slots(JsonObject clinic, String doctorId, LocalDate date, String schedule, boolean open, int except) {
    List<JsonObject> out = new ArrayList<>();
    for (String s : SESSIONS) {
      if ((!schedule.isEmpty() && !schedule.equalsIgnoreCase(s)) || !works(clinic, date, s)) continue;
      JsonArray hours = clinic.getAsJsonObject("sessions").getAsJsonArray(s);
      int step = clinic.get("slot_minutes").getAsInt();
      int end = LocalTime.parse(hours.get(1).getAsString()).toSecondOfDay() / 60;
      for (int m = LocalTime.parse(hours.get(0).getAsString()).toSecondOfDay() / 60; m + step <= end; m += step) {
        Instant start = at(date, LocalTime.ofSecondOfDay(m * 60L).toString());
        if (open && (start.isBefore(Instant.now()) || booked(str(clinic, "id"), doctorId, start, except))) continue;
        out.add(obj("is_available", true, "start_time", UTC.format(start), "end_time", UTC.format(start.plusSeconds(step * 60L)),
            "schedule", s));
      }
    }
    return out;
  }

  private JsonObject clinicOnDay(JsonObject clinic, JsonObject doctor, LocalDate date) {
    JsonObject status = obj("minimum_amt_to_pay_before_appt", clinic.get("minimum_amt_to_pay_before_appt"),
        "pay_now", clinic.get("pay_now"), "pay_at_clinic", clinic.get("pay_at_clinic"),
        "video_consultation_fee", str(clinic, "video_consultation_fee"));
    JsonObject times = new JsonObject();
    JsonObject sessions = clinic.getAsJsonObject("sessions");
    for (String s : SESSIONS) {
      String k = s.toLowerCase(Locale.US);
      boolean open = works(clinic, date, s) && !date.isBefore(LocalDate.now());
      status.addProperty("is_available_in_" + k, open);
      status.addProperty(k + "_availibility_msg", open ? "" : date.isBefore(LocalDate.now())
          ? "This day has passed. Please choose another day."
          : "The clinic is closed on " + weekday(date) + " " + k + "s. Please choose another day.");
      List<JsonObject> booked = appointments.stream().filter(a -> !str(a, "status").equals("Cancelled")
          && str(a, "clinic_id").equals(str(clinic, "id")) && str(a, "doctor_id").equals(str(doctor, "id"))
          && str(a, "schedule").equals(s) && day(str(a, "start_time")).equals(date)).collect(Collectors.toList());
      status.addProperty(k + "_total_appointment", booked.size());
      status.addProperty(k + "_completed_appointment",
          booked.stream().filter(a -> Instant.parse(str(a, "end_time")).isBefore(Instant.now())).count());
      List<JsonObject> free = slots(clinic, str(doctor, "id"), date, s, true, 0);
      status.addProperty(k + "_eta", free.isEmpty() ? "" : str(free.get(0), "start_time"));
      JsonArray hours = sessions.getAsJsonArray(s);
      times.addProperty("is_active_" + k, hours != null);
      times.addProperty(k + "_start_time", hours == null ? null : UTC.format(at(date, hours.get(0).getAsString())));
      times.addProperty(k + "_end_time", hours == null ? null : UTC.format(at(date, hours.get(1).getAsString())));
    }
    JsonArray days = new JsonArray();
    for (Map.Entry<String, JsonElement> d : clinic.getAsJsonObject("working_days").entrySet())
      days.add(obj("day", d.getKey(), "morning", has(d.getValue().getAsJsonArray(), "Morning"),
          "evening", has(d.getValue().getAsJsonArray(), "Evening")));
    JsonArray others = new JsonArray();
    clinic.getAsJsonArray("doctor_ids").forEach(id -> {
      if (!id.getAsString().equals(str(doctor, "id"))) others.add(otherDoctor(doctor(id.getAsString())));
    });
    JsonArray custom = new JsonArray();
    clinic.getAsJsonArray("purposes").forEach(p -> custom.add(obj("id", 0, "name", p.getAsString(), "selected", false)));
    return obj("id", str(clinic, "id"), "name", str(clinic, "name"), "logo", str(clinic, "logo"),
        "landline", str(clinic, "landline"), "mobile", str(clinic, "mobile"), "consultation_time", times,
        "current_status", status, "other_doctors", others, "clinic_working_day", days, "custom_purpose_of_visits", custom);
  }

  private JsonArray clinicsOf(JsonObject doctor, LocalDate date) {
    JsonArray out = new JsonArray();
    for (JsonElement c : seed.getAsJsonArray("clinics"))
      if (has(c.getAsJsonObject().getAsJsonArray("doctor_ids"), str(doctor, "id")))
        out.add(clinicOnDay(c.getAsJsonObject(), doctor, date));
    return out;
  }

  private JsonObject purposes(String clinicId) {
    JsonArray out = seed.getAsJsonArray("purposes").deepCopy();
    for (JsonElement c : seed.getAsJsonArray("clinics")) {
      if (!str(c.getAsJsonObject(), "id").equals(clinicId)) continue;
      JsonObject clinic = c.getAsJsonObject();
      clinic.getAsJsonArray("purposes").forEach(out::add);
      if (Double.parseDouble(str(clinic, "video_consultation_fee")) > 0) out.add("Video-consultation");
    }
    return obj("purpose_of_visits", out);
  }

  private JsonObject services(JsonObject clinic) {
    JsonArray out = new JsonArray();
    for (JsonElement s : clinic.getAsJsonArray("services")) {
      JsonObject service = s.getAsJsonObject();
      JsonArray doctors = new JsonArray();
      for (Map.Entry<String, JsonElement> fee : service.getAsJsonObject("fees").entrySet())
        doctors.add(obj("fee", fee.getValue().getAsString(), "doctor_details", otherDoctor(doctor(fee.getKey()))));
      out.add(obj("id", service.get("id"), "name", str(service, "name"), "booking_type", str(service, "booking_type"),
          "doctors", doctors));
    }
    return obj("data", out);
  }

  private JsonObject slotsAnswer(Map<String, String> q) {
    JsonObject doctor = doctor(q.getOrDefault("doctor_id", ""));
    JsonObject clinic = clinicOf(doctor, q.getOrDefault("clinic_id", ""));
    LocalDate date = day(q.get("date"));
    String schedule = q.getOrDefault("schedule", "");
    JsonObject online = new JsonObject();
    for (String s : SESSIONS)
      online.add(s.toLowerCase(Locale.US) + "_slot", obj("slots", slots(clinic, str(doctor, "id"), date, s, true, 0)));
    return obj("clinic", clinicOnDay(clinic, doctor, date), "appointment_slots",
        obj("slots", slots(clinic, str(doctor, "id"), date, schedule, true, 0)),
        "online_appointment_slots", schedule.isEmpty() ? online : null);
  }

  // Appointments

  /** Checks a booking request of the signed-in user; answers the slot it takes. */
  private JsonObject check(JsonObject me, JsonObject a, int except) {
    if (a == null) throw new Fail(422, "The appointment is missing");
    JsonObject m = member(me, str(a, "child_id"));
    JsonObject doctor = doctor(str(a, "doctor_id"));
    JsonObject clinic = clinicOf(doctor, str(a, "clinic_id"));
    Instant start = instant(str(a, "start_time"));
    LocalDate date = start.atZone(ZoneId.systemDefault()).toLocalDate();
    JsonObject slot = slots(clinic, str(doctor, "id"), date, "", false, except).stream()
        .filter(s -> Instant.parse(str(s, "start_time")).equals(start)).findFirst()
        .orElseThrow(() -> new Fail(422, "The chosen time is not a slot of " + str(clinic, "name")));
    if (start.isBefore(Instant.now())) throw new Fail(422, "This slot has already passed. Please choose another one.");
    if (booked(str(clinic, "id"), str(doctor, "id"), start, except))
      throw new Fail(409, "This slot has just been booked. Please choose another one.");
    slot.addProperty("child_id", str(m, "id"));
    return slot;
  }

  private JsonObject book(JsonObject me, JsonObject a, String amount) {
    JsonObject slot = check(me, a, 0);
    String purpose = blank(a, "purpose_of_visit") ? "Consultation" : str(a, "purpose_of_visit");
    JsonObject appt = obj("id", nextId++, "owner", str(me, "id"), "child_id", str(slot, "child_id"),
        "clinic_id", str(a, "clinic_id"), "doctor_id", str(a, "doctor_id"), "start_time", str(slot, "start_time"),
        "end_time", str(slot, "end_time"), "schedule", str(slot, "schedule"), "purpose_of_visit", purpose,
        "other_purpose_of_visit", str(a, "other_purpose_of_visit"), "clinic_service_id", a.get("clinic_service_id"),
        "status", amount == null ? "Booked" : "Payment pending", "amount", amount);
    appointments.add(appt);
    event(me, "Appointment Created", str(appt, "child_id"), str(appt, "id"));
    return amount == null ? message("Your appointment on " + show(Instant.parse(str(appt, "start_time")), "dd MMM yyyy, hh:mm a")
        + " is booked") : appt;
  }

  private JsonObject bookPrepaid(JsonObject me, JsonObject request) {
    double amount;
    try {
      amount = Double.parseDouble(str(request, "amount"));
    } catch (RuntimeException e) {
      amount = 0;
    }
    if (amount <= 0) throw new Fail(422, "The amount to pay is not valid");
    JsonObject appt = book(me, request.getAsJsonObject("appointment"), String.valueOf(amount));
    awaitPayment(appt);
    return obj("appointment", obj("id", appt.get("id")), "order", obj("id", str(appt, "order_id"), "amount", amount));
  }

  /** An order to pay, and the page of the payment link that tells what is due. */
  private void awaitPayment(JsonObject appt) {
    appt.addProperty("order_id", "order_" + token().substring(0, 14));
    appt.addProperty("payment_link", store("payment-" + str(appt, "id") + ".html", ("<html><body><h1>Payment due</h1><p>Rs. "
        + str(appt, "amount") + " for the appointment on " + show(Instant.parse(str(appt, "start_time")), "dd MMM yyyy, hh:mm a")
        + " (order " + str(appt, "order_id") + ")</p></body></html>").getBytes(StandardCharsets.UTF_8)));
  }

  private JsonObject appointment(JsonObject me, String id) {
    return appointments.stream().filter(a -> owns(me, a) && str(a, "id").equals(id)).findFirst()
        .orElseThrow(() -> new Fail(404, "No appointment " + id));
  }

  private JsonObject pay(JsonObject appt, JsonObject request) {
    JsonObject payment = request.getAsJsonObject("payment");
    if (!"Payment pending".equals(str(appt, "status"))) throw new Fail(409, "This appointment has no payment due");
    if (payment == null || !str(appt, "order_id").equals(str(payment, "order_id")) || blank(payment, "id"))
      throw new Fail(422, "The payment does not match the order of this appointment");
    appt.addProperty("status", "Paid");
    appt.addProperty("payment_id", str(payment, "id"));
    JsonObject me = accounts.get(str(appt, "owner"));
    JsonObject m = member(me, str(appt, "child_id"));
    String id = String.valueOf(nextId++);
    Instant start = Instant.parse(str(appt, "start_time"));
    String file = store("invoice-" + id + ".pdf", pdf(List.of("Invoice INV-" + id, "Date: " + show(Instant.now(), "dd MMM yyyy"),
        "Patient: " + str(m, "name"), "Doctor: Dr. " + str(doctor(str(appt, "doctor_id")), "name"),
        "Clinic: " + str(clinic(str(appt, "clinic_id")), "name"), "Appointment: " + show(start, "dd MMM yyyy, hh:mm a"),
        "Purpose: " + str(appt, "purpose_of_visit"), "Amount paid: Rs. " + str(appt, "amount"),
        "Payment: " + str(payment, "id"))));
    invoices.add(0, obj("id", id, "owner", str(me, "id"), "appointment_id", str(appt, "id"),
        "invoice_date", UTC.format(Instant.now()), "file", file, "amount", appt.get("amount").getAsDouble()));
    JsonObject e = event(me, "Appointment Invoice", str(m, "id"), str(appt, "id"));
    e.addProperty("file", file);
    return message("Your payment has been received");
  }

  private JsonObject move(JsonObject appt, JsonObject request) {
    if (str(appt, "status").equals("Cancelled")) throw new Fail(422, "This appointment has been cancelled");
    JsonObject change = request.getAsJsonObject("appointment");
    JsonObject a = appt.deepCopy();
    a.addProperty("start_time", change == null ? null : str(change, "start_time"));
    JsonObject slot = check(accounts.get(str(appt, "owner")), a, appt.get("id").getAsInt());
    for (String k : List.of("start_time", "end_time", "schedule")) appt.addProperty(k, str(slot, k));
    event(accounts.get(str(appt, "owner")), "Appointment Updated", str(appt, "child_id"), str(appt, "id"));
    return message("Your appointment has moved to " + show(Instant.parse(str(appt, "start_time")), "dd MMM yyyy, hh:mm a"));
  }

  private JsonObject cancel(JsonObject appt) {
    if (str(appt, "status").equals("Cancelled")) throw new Fail(422, "This appointment is already cancelled");
    appt.addProperty("status", "Cancelled");
    return message("Your appointment has been cancelled");
  }

  private JsonObject invoicesOf(JsonObject me) {
    JsonArray out = new JsonArray();
    invoices.stream().filter(i -> owns(me, i))
        .forEach(i -> out.add(obj("id", str(i, "id"), "invoice_date", str(i, "invoice_date"), "file", str(i, "file"))));
    return obj("data", out);
  }

  // The dashboard's activities, drawn from the current state (a cancelled appointment's cards leave)

  private JsonObject event(JsonObject me, String title, String childId, String ref) {
    JsonObject e = obj("owner", str(me, "id"), "title", title, "child_id", childId, "ref", ref,
        "created_at", UTC.format(Instant.now()));
    events.add(e);
    return e;
  }

  private JsonObject activities(JsonObject me, Map<String, String> q) {
    List<JsonObject> mine = new ArrayList<>();
    for (JsonObject e : events) {
      if (!owns(me, e)) continue;
      JsonObject appt = e.get("title").getAsString().startsWith("Appointment") && !e.has("doctor_id")
          ? appointment(me, str(e, "ref")) : null;
      if (appt != null && str(appt, "status").equals("Cancelled")) continue;
      mine.add(0, card(me, e, appt));
    }
    mine.sort(Comparator.comparing((JsonObject c) -> str(c, "created_at")).reversed());
    int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
    return obj("activities", mine.subList(Math.min(mine.size(), (page - 1) * 20), Math.min(mine.size(), page * 20)));
  }

  private JsonObject card(JsonObject me, JsonObject e, JsonObject appt) {
    JsonObject m = member(me, str(e, "child_id"));
    JsonObject content = obj("child", child(m), "name", str(m, "name"), "gender", str(m, "gender"),
        "profile_image", str(m, "profile_image"), "relationship", str(m, "relationship"), "file", str(e, "file"));
    String title = str(e, "title"), text = str(m, "name") + " has been added to your family";
    String doctorId = appt != null ? str(appt, "doctor_id") : str(e, "doctor_id");
    if (doctorId != null) {
      JsonObject d = doctor(doctorId);
      content.add("doctor", dashboardDoctor(d));
      text = title.equals("Doctor added") ? "Dr. " + str(d, "name") + " is now " + str(m, "name") + "'s doctor"
          : title + " for " + str(m, "name") + " with Dr. " + str(d, "name");
    }
    JsonObject appointment = null;
    if (appt != null) {
      JsonObject clinic = clinic(str(appt, "clinic_id"));
      content.add("appointment", obj("start_time", str(appt, "start_time"), "end_time", str(appt, "end_time"),
          "schedule", str(appt, "schedule"), "clinic_id", str(appt, "clinic_id")));
      content.add("clinic", obj("name", str(clinic, "name"), "landline", str(clinic, "landline"),
          "address_attributes", clinic.get("address")));
      invoices.stream().filter(i -> str(i, "appointment_id").equals(str(appt, "id"))).findFirst()
          .ifPresent(i -> content.addProperty("invoice_file", str(i, "file")));
      boolean due = str(appt, "status").equals("Payment pending");
      boolean remote = List.of("Video-consultation", "Tele-consultation", "Home Care").contains(str(appt, "purpose_of_visit"));
      appointment = obj("id", appt.get("id").getAsLong(), "start_time", str(appt, "start_time"), "status", str(appt, "status"),
          "purpose_of_visit", str(appt, "purpose_of_visit"), "teleconsultation_payment_link", due ? str(appt, "payment_link") : null,
          "show_video_consultation_link", remote && !due ? "true" : null);
      text += " on " + show(Instant.parse(str(appt, "start_time")), "dd MMM yyyy, hh:mm a");
    }
    return obj("title", title, "resource_id", str(e, "ref"), "child_id", str(m, "id"), "description", text,
        "created_at", str(e, "created_at"), "updated_at", str(e, "created_at"),
        "assigned_doctors_count", m.getAsJsonArray("doctor_ids").size(), "appointment", appointment, "content", content);
  }

  // Files

  private String store(String name, byte[] bytes) {
    String key = token().substring(0, 8) + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_");
    files.put(key, bytes);
    return base + "files/" + key;
  }

  private Reply file(String key) {
    byte[] bytes = files.get(key);
    if (bytes == null) throw new Fail(404, "No file " + key);
    String ext = key.substring(key.lastIndexOf('.') + 1).toLowerCase(Locale.US);
    String type = Map.of("pdf", "application/pdf", "html", "text/html; charset=utf-8", "png", "image/png",
        "jpg", "image/jpeg", "jpeg", "image/jpeg").getOrDefault(ext, "application/octet-stream");
    return new Reply(200, type, bytes);
  }

  /** A one-page PDF with these lines of text. */
  private static byte[] pdf(List<String> lines) {
    StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 790 Td 18 TL");
    for (String l : lines) text.append(" (").append(l.replaceAll("([\\\\()])", "\\\\$1")).append(") '");
    text.append(" ET");
    String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
        "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
    StringBuilder out = new StringBuilder("%PDF-1.4\n");
    List<Integer> offsets = new ArrayList<>();
    for (int i = 0; i < objects.length; i++) {
      offsets.add(out.length());
      out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
    }
    int xref = out.length();
    out.append("xref\n0 6\n0000000000 65535 f \n");
    offsets.forEach(o -> out.append(String.format("%010d 00000 n \n", o)));
    out.append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
    return out.toString().getBytes(StandardCharsets.ISO_8859_1);
  }

  // Small helpers

  private String token() {
    byte[] bytes = new byte[16];
    random.nextBytes(bytes);
    StringBuilder hex = new StringBuilder();
    for (byte b : bytes) hex.append(String.format("%02x", b));
    return hex.toString();
  }

  private static Instant instant(String text) {
    if (text == null || text.isBlank()) throw new Fail(422, "A date is missing");
    try {
      return text.length() > 10 ? Instant.parse(text)
          : LocalDate.parse(text).atStartOfDay(ZoneId.systemDefault()).toInstant();
    } catch (RuntimeException e) {
      throw new Fail(422, "The date " + text + " is not valid");
    }
  }

  /** The local day of a server date-time (or of a bare yyyy-MM-dd). */
  private static LocalDate day(String text) {
    return instant(text).atZone(ZoneId.systemDefault()).toLocalDate();
  }

  private static String show(Instant instant, String pattern) {
    return DateTimeFormatter.ofPattern(pattern, Locale.US).withZone(ZoneId.systemDefault()).format(instant);
  }

  private static boolean has(JsonArray array, String value) {
    for (JsonElement e : array) if (e.getAsString().equals(value)) return true;
    return false;
  }

  private static String str(JsonObject o, String key) {
    JsonElement e = o == null ? null : o.get(key);
    return e == null || e.isJsonNull() ? null : e.getAsString();
  }

  private static boolean blank(JsonObject o, String key) {
    return str(o, key) == null || str(o, key).isBlank();
  }

  private static String blankToNull(String s) {
    return s == null || s.isBlank() ? null : s;
  }

  private static final Gson TREE = new Gson();

  private static JsonObject obj(Object... keysAndValues) {
    JsonObject o = new JsonObject();
    for (int i = 0; i < keysAndValues.length; i += 2) {
      Object v = keysAndValues[i + 1];
      o.add((String) keysAndValues[i], v instanceof JsonElement ? (JsonElement) v : TREE.toJsonTree(v));
    }
    return o;
  }
}
