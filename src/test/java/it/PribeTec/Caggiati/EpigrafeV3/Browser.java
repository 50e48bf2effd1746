package it.PribeTec.Caggiati.EpigrafeV3;

import static org.junit.Assert.assertEquals;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Drives the running application as a browser does: one session cookie, and each submit posts
 * the fields of a page's form Main with the values that its scripts set.
 */
class Browser {
  /**
   * The system property epigrafe.url overrides the target, so the same tests can run against
   * another server.
   */
  static final String base = System.getProperty("epigrafe.url", "http://localhost:8080");
  /**
   * The CookieManager keeps the session cookie, so a login holds for every later request of this
   * Browser.
   */
  private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
  /**
   * The latest response is kept so tests can check headers after open(), which returns only the
   * text.
   */
  HttpResponse<byte[]> last;

  String open(String query) throws Exception {
    return text(send(HttpRequest.newBuilder(URI.create(base + "/EpigrafeS" + query)).GET()));
  }

  /** Posts the form of page, its fields overridden by the name/value pairs given. */
  String submit(String page, String... fields) throws Exception {
    return text(post(page, fields));
  }

  byte[] pdf(String page, String... fields) throws Exception {
    HttpResponse<byte[]> response = post(page, fields);
    assertEquals("application/pdf", response.headers().firstValue("Content-Type").orElse(""));
    return response.body();
  }

  private HttpResponse<byte[]> post(String page, String... fields) throws Exception {
    Map<String, String> form = fields(page);
    // Arguments come in name/value pairs, and an odd count throws. A given name overrides the
    // page's value, and a new name is appended at the end.
    for (int i = 0; i < fields.length; i += 2) form.put(fields[i], fields[i + 1]);
    StringBuilder body = new StringBuilder();
    for (Map.Entry<String, String> e : form.entrySet()) {
      if (body.length() > 0) body.append('&');
      // Names and values are both URL-encoded as UTF-8, as the form-urlencoded content type
      // requires.
      body.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
          .append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
    }
    return send(HttpRequest.newBuilder(URI.create(base + "/EpigrafeS"))
        .header("Content-Type", "application/x-www-form-urlencoded")
        .POST(HttpRequest.BodyPublishers.ofString(body.toString())));
  }

  private HttpResponse<byte[]> send(HttpRequest.Builder request) throws Exception {
    last = client.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
    return last;
  }

  private static String text(HttpResponse<byte[]> response) {
    return new String(response.body(), StandardCharsets.UTF_8);
  }

  /** The values a browser posts: text and hidden inputs, checked boxes, the selected options. */
  static Map<String, String> fields(String page) {
    Map<String, String> form = new LinkedHashMap<>();
    // Only upper-case <INPUT tags match. A quoted attribute value may contain '>' without ending
    // the tag.
    Matcher m = Pattern.compile("<INPUT((?:[^>\"]|\"[^\"]*\")*)>").matcher(page);
    while (m.find()) {
      String a = m.group(1);
      // Nameless inputs, disabled inputs and unchecked checkboxes are left out, as a browser
      // leaves them out.
      if (attr(a, "name") == null || a.contains("disabled") || (a.contains("checkbox") && !a.contains(" checked"))) continue;
      // Every named input must carry a value attribute. &quot; is the only entity decoded.
      form.put(attr(a, "name"), attr(a, "value").replace("&quot;", "\""));
    }
    m = Pattern.compile("<SELECT([^>]*)>(.*?)</SELECT>", Pattern.DOTALL).matcher(page);
    while (m.find()) {
      if (m.group(1).contains("disabled")) continue;
      // Only the first option written exactly as <OPTION selected value="…" counts. A select with
      // none posts "".
      Matcher o = Pattern.compile("<OPTION selected value=\"([^\"]*)\"").matcher(m.group(2));
      form.put(attr(m.group(1), "name"), o.find() ? o.group(1) : "");
    }
    return form;
  }

  private static String attr(String attributes, String name) {
    // The leading space keeps "name" from matching inside another attribute such as "myname".
    Matcher m = Pattern.compile(" " + name + "=\"([^\"]*)\"").matcher(attributes);
    return m.find() ? m.group(1) : null;
  }

  /** The text of the page's alert, its JavaScript escapes of characters read back, "" when it has none. */
  static String alert(String page) {
    // The greedy .* runs to the last "); on the same line, since . does not cross a line end.
    Matcher m = Pattern.compile("window\\.alert\\(\"(.*)\"\\);").matcher(page);
    // quoteReplacement keeps a decoded $ or \ literal in replaceAll.
    return m.find() ? Pattern.compile("\\\\u(\\p{XDigit}{4})").matcher(m.group(1))
        .replaceAll(u -> Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(u.group(1), 16)))) : "";
  }

  /** Whether the field is shown in error (red border). */
  static boolean marked(String page, String name) {
    // Needs the style to follow the name inside the same tag.
    return Pattern.compile("name=\"" + name + "\"[^>]*border: 1px solid red").matcher(page).find();
  }
}
