/*
 * OperatorGateway: a plain stand-in for the operator's WAP gateway (score service and billing),
 * for local runs and tests. The game addresses the gateway 10.0.0.172:80 directly; the JVM runs with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>, so its proxy-form requests come here instead.
 * It keeps only what it is sent, in memory, and answers from that.
 *
 * Start: java stubs/OperatorGateway.java [port]   (default port 8172)
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class OperatorGateway {
    private static final String SCORE_PATH = "/GameScore/servlet/GameScoreServlet";
    private static final String ORDER_PATH = "/bizcontrol/OrderSingleGame";
    private static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<RESPONSE>\n";

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    /** Current captcha per phone: { digits, key }. */
    private final Map<String, String[]> captchas = new HashMap<String, String[]>();
    /** Accepted scores per service id, in arrival order: { phone, score }. */
    private final Map<String, List<String[]>> scores = new HashMap<String, List<String[]>>();
    private volatile boolean billingPays;

    private OperatorGateway(int port) throws IOException {
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8172;
        start(port);
        System.out.println("OperatorGateway stand-in listening on http://127.0.0.1:" + port
                + "/ (run the game with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port + ")");
    }

    public static OperatorGateway start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        OperatorGateway gateway = new OperatorGateway(port);
        gateway.server.start();
        return gateway;
    }

    public void stop() {
        this.server.stop(0);
    }

    /** The digits the phone's captcha image shows, as a player reads them off it; for tests. */
    public synchronized String captchaFor(String phone) {
        String[] captcha = this.captchas.get(phone);
        return captcha == null ? null : captcha[0];
    }

    public void setBillingPays(boolean pays) {
        this.billingPays = pays;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> q = parseQuery(exchange.getRequestURI().getRawQuery());
            if (SCORE_PATH.equals(path)) {
                reply(exchange, 200, "text/xml", score(q));
            } else if (ORDER_PATH.equals(path)) {
                reply(exchange, 200, "text/plain", order(q));
            } else {
                reply(exchange, 404, "text/plain", "404 Not Found\r\n");
            }
        } catch (RuntimeException e) {
            reply(exchange, 500, "text/plain", "500 " + e + "\r\n");
        } finally {
            exchange.close();
        }
    }

    private synchronized String score(Map<String, String> q) {
        String type = q.get("TYPE");
        String serviceId = q.get("SERVICEID");
        String msisdn = q.get("MSISDN");
        if ("1".equals(type)) {
            if (empty(serviceId) || empty(msisdn)) {
                return refusal(1003, "缺少参数");
            }
            String digits = String.format("%04d", this.random.nextInt(10000));
            String key = Long.toHexString(System.currentTimeMillis()) + String.format("%06d", this.random.nextInt(1000000));
            this.captchas.put(msisdn, new String[] { digits, key });
            return XML_HEAD + "<STATUS>0</STATUS>\n<KEY>" + key + "</KEY>\n"
                    + "<URL>http://captcha.example/GameScore/captcha/" + key + ".png</URL>\n"
                    + "<CAPTCHA>" + Base64.getEncoder().encodeToString(drawCaptcha(digits)) + "</CAPTCHA>\n</RESPONSE>\n";
        }
        if ("2".equals(type)) {
            String[] captcha = empty(msisdn) ? null : this.captchas.remove(msisdn);
            String score = q.get("SCORE");
            String userCaptcha = q.get("USERCAPTCHA");
            String md5 = q.get("MD5");
            if (empty(serviceId) || empty(msisdn) || empty(userCaptcha) || empty(md5) || !isNumber(score)) {
                return refusal(1003, "缺少参数");
            }
            if (captcha == null || !captcha[0].equals(userCaptcha)) {
                return refusal(1001, "验证码错误");
            }
            if (!md5Hex(msisdn + serviceId + score + userCaptcha + captcha[1]).equalsIgnoreCase(md5)) {
                return refusal(1002, "校验码错误");
            }
            List<String[]> list = this.scores.get(serviceId);
            if (list == null) {
                list = new ArrayList<String[]>();
                this.scores.put(serviceId, list);
            }
            list.add(new String[] { msisdn, score });
            return XML_HEAD + "<STATUS>0</STATUS>\n</RESPONSE>\n";
        }
        if ("3".equals(type)) {
            String top = q.get("TOP");
            if (empty(serviceId) || !(top == null || isNumber(top))) {
                return refusal(1003, "缺少参数");
            }
            List<String[]> list = this.scores.containsKey(serviceId)
                    ? new ArrayList<String[]>(this.scores.get(serviceId)) : new ArrayList<String[]>();
            Collections.sort(list, new Comparator<String[]>() {
                public int compare(String[] a, String[] b) {
                    return Long.compare(Long.parseLong(b[1]), Long.parseLong(a[1]));
                }
            });
            int n = Math.min(list.size(), top == null ? 10 : (int) Math.min(Long.parseLong(top), Integer.MAX_VALUE));
            StringBuilder sb = new StringBuilder(XML_HEAD).append("<STATUS>0</STATUS>\n<PLAYERS>\n");
            for (int i = 0; i < n; i++) {
                sb.append("<PLAYER ORDER=\"").append(i + 1).append("\" MOBILETELE=\"").append(list.get(i)[0])
                        .append("\" SCORE=\"").append(list.get(i)[1]).append("\"/>\n");
            }
            return sb.append("</PLAYERS>\n</RESPONSE>\n").toString();
        }
        return refusal(1004, "请求类型错误");
    }

    private String order(Map<String, String> q) {
        if (empty(q.get("sender")) || empty(q.get("cpId")) || empty(q.get("cpServiceId")) || empty(q.get("fid"))) {
            return "result\r\nhRet=1\r\nstatus=缺少参数";
        }
        if (!this.billingPays) {
            return "result\r\nhRet=1\r\nstatus=未付费";
        }
        return "result\r\nhRet=0\r\nstatus=1300";
    }

    private static String refusal(int status, String message) {
        return XML_HEAD + "<STATUS>" + status + "</STATUS>\n<MESSAGE>"
                + Base64.getEncoder().encodeToString(message.getBytes(StandardCharsets.UTF_8))
                + "</MESSAGE>\n</RESPONSE>\n";
    }

    private static byte[] drawCaptcha(String digits) {
        BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 80, 30);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 22));
        for (int i = 0; i < digits.length(); i++) {
            g.drawString(digits.substring(i, i + 1), 8 + i * 17, 23);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                q.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // a malformed pair is left out
            }
        }
        return q;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean isNumber(String s) {
        return s != null && s.matches("\\d{1,18}");
    }

    private static void reply(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
