/*
 * Stand-in for SIGAF's company portal (the server the app syncs with), for tests and for a person
 * trying the app. It is not the portal: a small JDK HTTP server (com.sun.net.httpserver + Gson)
 * that does what the app's callers expect of it. The app reaches it unchanged: config 150 = NAME
 * "HOMOLOG_1" (http://homolog1.example/) and the JVM HTTP proxy pointing at this server.
 * Its data (users, messages, version, help links, chart rows) is stubs/portal/dados.json.
 *
 * Served (path of the request, whatever the host):
 *   /sistema/webservices/wbs_receber_<table>.php  JSON array in; keeps it; [{"valor":"<ids>"}]
 *       (ids from the "ID" or "id" key of each object; sonometro also "arquivo": filePath/fileName
 *       of each sample received, plus arquivoExtra paths)
 *   /sistema/webservices/wbs_receber_pvt.php      JSON object in; {"valor":"<id>"}
 *   /sistema/webservices/wbs_receber_voz.php      multipart in (file kept); [{"valor":"<ID>"}]
 *   /sistema/webservices/wbs_busca_mensagens.php  [{IDUSUARIO}] -> [{"status":"ok","valor":"<messages JSON>"}]
 *   /sistema/webservices/wbs_verificar_versao_app.php -> {"VERSAO":{"versao","url"}}
 *   /sistema/webservices/wbs_grafico_radar.php    [{usuario_id}] -> [{"valor":{voz,kss,jornada,cpvt,sonometro,color,score}}]
 *   /sistema/webservices/wbs_grafico_jornada.php  [{usuario_id,tipo_relatorio}] -> [{"valor":[rows]}]
 *       (both answer [] for an unknown user)
 *   /sistema/webservices/wbs_links_ajuda.php      -> [{"tela","link"}] (only "tela" if one is asked)
 *   /sistema/api/login.php (POST id, senha)       -> [usuario + "status"]: S, E (no/unknown id),
 *       I (no password), N (wrong password), EM (+ "valor" message); senha may be plain or its MD5
 *   /sistema/api/usuario.php?id=                  -> [usuario + "status" S] or [{"status":"E"}]
 *   /sistema/api/basal.php?id=                    -> [{tipo,valor,data}]
 *   /sistema/api/resetar_basal.php (POST id)      -> {"status":"ok"} (clears the user's basal)
 *   /sistema/app/sigaf-<x.y.z>.apk                -> the package bytes; / -> a small portal page
 *
 * Java API for tests:
 *   static PortalStub iniciar()            loads dados.json, starts on a free 127.0.0.1 port and sets
 *                                          http.proxyHost/http.proxyPort (http.nonProxyHosts = "")
 *   void parar()                           stops and clears those properties
 *   int porta()
 *   List<JsonElement> recebidos(String s)  bodies received by a service ("wbs_receber_kss.php",
 *                                          "login.php", ...), in order (also those answered 500)
 *   Map<String,byte[]> arquivos()          files received by multipart, by file name
 *   void falhar(String s)                  answers HTTP 500 for that service from now on
 *   void ignorarIds(String... ids)         leaves those ids (and their sample files) out of every
 *                                          acknowledgement
 *   void arquivoExtra(String caminho)      adds a path to the sound-meter "arquivo" list
 *   void versao(String v)                  sets the current app version (dados.json: 4.1.1)
 * main(args): starts alone on port args[0] (default 8080) and prints how to point the app at it.
 */
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class PortalStub {

    private static final Set<String> TABELAS = new HashSet<>(Arrays.asList(
            "enede", "berlim", "brums", "epworth", "asbq", "ac", "kss", "ho", "sf36", "idate_estado",
            "idate_traco", "mctq", "poms", "psqi", "baecke", "ipaq", "gravidade_insonia", "queixas_sono",
            "diario_sono", "motivacao_trabalho", "motivacao_trabalho2024", "jornada", "dor",
            "dados_feedback", "politica_privacidade", "sonometro"));

    private final HttpServer server;
    private final ExecutorService executor;
    private final JsonObject dados;
    private final Map<String, List<JsonElement>> recebidos = new LinkedHashMap<>();
    private final Map<String, byte[]> arquivos = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Set<String> falhas = Collections.synchronizedSet(new HashSet<>());
    private final Set<String> ignorados = Collections.synchronizedSet(new HashSet<>());
    private final List<String> extras = Collections.synchronizedList(new ArrayList<>());
    private volatile String versao;

    private PortalStub(String host, int porta) throws IOException {
        dados = JsonParser.parseString(new String(Files.readAllBytes(arquivoDados().toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        versao = dados.get("versao").getAsString();
        server = HttpServer.create(new InetSocketAddress(host, porta), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "portal-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::atender);
        server.start();
    }

    private static File arquivoDados() {
        for (String c : new String[] {"stubs/portal/dados.json", "portal/dados.json", "dados.json"}) {
            File f = new File(c);
            if (f.isFile()) return f;
        }
        throw new IllegalStateException("stubs/portal/dados.json not found from " + new File("").getAbsolutePath());
    }

    // ---- API for tests -------------------------------------------------------------------------

    public static PortalStub iniciar() {
        try {
            PortalStub p = new PortalStub("127.0.0.1", 0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(p.porta()));
            System.setProperty("http.nonProxyHosts", "");
            return p;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void parar() {
        server.stop(0);
        executor.shutdownNow();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
    }

    public int porta() {
        return server.getAddress().getPort();
    }

    public List<JsonElement> recebidos(String servico) {
        synchronized (recebidos) {
            return new ArrayList<>(recebidos.getOrDefault(servico, Collections.emptyList()));
        }
    }

    public Map<String, byte[]> arquivos() {
        synchronized (arquivos) {
            return new LinkedHashMap<>(arquivos);
        }
    }

    public void falhar(String servico) {
        falhas.add(servico);
    }

    public void ignorarIds(String... ids) {
        ignorados.addAll(Arrays.asList(ids));
    }

    public void arquivoExtra(String caminho) {
        extras.add(caminho);
    }

    public void versao(String v) {
        versao = v;
    }

    public static void main(String[] args) throws IOException {
        int porta = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        PortalStub p = new PortalStub("127.0.0.1", porta);
        System.out.println("SIGAF portal stand-in listening on 127.0.0.1:" + p.porta());
        System.out.println("Point the app at it: config 150 = NAME HOMOLOG_1 (http://homolog1.example/) and");
        System.out.println("  the app's JVM started with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + p.porta()
                + " -Dhttp.nonProxyHosts=");
        System.out.println("Users: 1001/1234 (Ana Souza), 1002/abcd (Bruno Lima), 1003/0000 (blocked, EM).");
    }

    // ---- HTTP ----------------------------------------------------------------------------------

    private void atender(HttpExchange ex) throws IOException {
        try {
            String caminho = ex.getRequestURI().getPath();
            byte[] corpo = ler(ex.getRequestBody());
            String servico = caminho.substring(caminho.lastIndexOf('/') + 1);
            if (caminho.startsWith("/sistema/webservices/") || caminho.startsWith("/sistema/api/")) {
                Object resposta = caminho.startsWith("/sistema/api/")
                        ? api(servico, parametros(ex, corpo))
                        : webservice(servico, ex, corpo);
                if (resposta == null) {
                    enviar(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else if (falhas.contains(servico)) {
                    enviar(ex, 500, "text/plain", "erro".getBytes(StandardCharsets.UTF_8));
                } else {
                    enviar(ex, 200, "application/json; charset=utf-8",
                            resposta.toString().getBytes(StandardCharsets.UTF_8));
                }
            } else if (caminho.matches("/sistema/app/sigaf-[0-9.]+\\.apk")) {
                enviar(ex, 200, "application/vnd.android.package-archive", pacote(servico));
            } else if (caminho.equals("/") || caminho.equals("/index.html")) {
                enviar(ex, 200, "text/html; charset=utf-8",
                        "<html><body><h1>Portal SIGAF</h1><p>stand-in</p></body></html>".getBytes(StandardCharsets.UTF_8));
            } else {
                enviar(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            enviar(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static byte[] ler(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void enviar(HttpExchange ex, int codigo, String tipo, byte[] corpo) throws IOException {
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(codigo, corpo.length == 0 ? -1 : corpo.length);
        if (corpo.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(corpo);
            }
        }
    }

    private void guardar(String servico, JsonElement corpo) {
        synchronized (recebidos) {
            recebidos.computeIfAbsent(servico, k -> new ArrayList<>()).add(corpo);
        }
    }

    private static JsonElement json(byte[] corpo) {
        String texto = new String(corpo, StandardCharsets.UTF_8).trim();
        if (texto.isEmpty()) return JsonNull.INSTANCE;
        try {
            return JsonParser.parseString(texto);
        } catch (RuntimeException e) {
            return new JsonPrimitive(texto);
        }
    }

    /** Query string and form fields (or a JSON object body) as one object. */
    private static JsonObject parametros(HttpExchange ex, byte[] corpo) {
        JsonObject p = new JsonObject();
        String q = ex.getRequestURI().getRawQuery();
        String tipo = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String texto = new String(corpo, StandardCharsets.UTF_8);
        for (String s : new String[] {q, tipo.contains("urlencoded") ? texto : null}) {
            if (s == null || s.isEmpty()) continue;
            for (String par : s.split("&")) {
                int i = par.indexOf('=');
                String k = i < 0 ? par : par.substring(0, i);
                String v = i < 0 ? "" : par.substring(i + 1);
                p.addProperty(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        JsonElement j = tipo.contains("json") ? json(corpo) : JsonNull.INSTANCE;
        if (j.isJsonObject()) j.getAsJsonObject().entrySet().forEach(e -> p.add(e.getKey(), e.getValue()));
        return p;
    }

    // ---- wbs_*.php -----------------------------------------------------------------------------

    private Object webservice(String servico, HttpExchange ex, byte[] corpo) {
        if (servico.equals("wbs_receber_voz.php")) {
            JsonObject campos = multipart(ex, corpo);
            guardar(servico, campos);
            return ack(Collections.singletonList(campos), false);
        }
        if (servico.equals("wbs_verificar_versao_app.php")) {
            guardar(servico, json(corpo));
            JsonObject v = new JsonObject();
            v.addProperty("versao", versao);
            v.addProperty("url", portal(ex) + "sistema/app/sigaf-" + versao + ".apk");
            JsonObject r = new JsonObject();
            r.add("VERSAO", v);
            return r;
        }
        if (servico.equals("wbs_links_ajuda.php")) {
            JsonObject p = parametros(ex, corpo);
            JsonElement j = json(corpo);
            if (j.isJsonArray() && j.getAsJsonArray().size() > 0 && j.getAsJsonArray().get(0).isJsonObject()) {
                j.getAsJsonArray().get(0).getAsJsonObject().entrySet().forEach(e -> p.add(e.getKey(), e.getValue()));
            }
            guardar(servico, p);
            JsonArray r = new JsonArray();
            for (JsonElement l : dados.getAsJsonArray("linksAjuda")) {
                if (!p.has("tela") || texto(p, "tela").equals(texto(l.getAsJsonObject(), "tela"))) r.add(l);
            }
            return r;
        }
        JsonElement j = json(corpo);
        guardar(servico, j);
        if (servico.equals("wbs_receber_pvt.php")) {
            return ack(Collections.singletonList(j), false).get(0);
        }
        List<JsonElement> itens = new ArrayList<>();
        if (j.isJsonArray()) j.getAsJsonArray().forEach(itens::add);
        JsonObject primeiro = itens.isEmpty() || !itens.get(0).isJsonObject() ? new JsonObject() : itens.get(0).getAsJsonObject();
        switch (servico) {
            case "wbs_busca_mensagens.php": {
                JsonObject u = usuario(texto(primeiro, "IDUSUARIO"));
                JsonObject r = new JsonObject();
                r.addProperty("status", "ok");
                r.addProperty("valor", (u != null && u.has("mensagens") ? u.get("mensagens") : new JsonArray()).toString());
                return umEm(r);
            }
            case "wbs_grafico_radar.php": {
                JsonObject u = usuario(texto(primeiro, "usuario_id"));
                if (u == null || !u.has("radar")) return new JsonArray();
                JsonObject r = new JsonObject();
                r.add("valor", u.get("radar"));
                return umEm(r);
            }
            case "wbs_grafico_jornada.php": {
                JsonObject u = usuario(texto(primeiro, "usuario_id"));
                if (u == null) return new JsonArray();
                JsonObject g = u.has("graficos") ? u.getAsJsonObject("graficos") : new JsonObject();
                JsonElement linhas = g.get(texto(primeiro, "tipo_relatorio"));
                JsonObject r = new JsonObject();
                r.add("valor", linhas != null ? linhas : new JsonArray());
                return umEm(r);
            }
            default:
                if (!servico.startsWith("wbs_receber_")
                        || !TABELAS.contains(servico.substring(12, servico.length() - 4))) return null;
                return ack(itens, servico.equals("wbs_receber_sonometro.php"));
        }
    }

    private static JsonArray umEm(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    /** [{"valor":"<ids>"}] for the ids received (ignored ones left out); "arquivo" for samples. */
    private JsonArray ack(List<JsonElement> itens, boolean comArquivos) {
        List<String> ids = new ArrayList<>();
        List<String> caminhos = new ArrayList<>();
        for (JsonElement e : itens) {
            if (!e.isJsonObject()) continue;
            JsonObject o = e.getAsJsonObject();
            String id = o.has("ID") ? texto(o, "ID") : texto(o, "id");
            if (id.isEmpty() || ignorados.contains(id)) continue;
            ids.add(id);
            if (comArquivos && o.has("fileName")) {
                String pasta = texto(o, "filePath");
                caminhos.add(pasta.isEmpty() || pasta.endsWith("/") ? pasta + texto(o, "fileName") : pasta + "/" + texto(o, "fileName"));
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("valor", String.join(",", ids));
        if (comArquivos) {
            caminhos.addAll(extras);
            r.addProperty("arquivo", String.join(",", caminhos));
        }
        return umEm(r);
    }

    private static String texto(JsonObject o, String chave) {
        JsonElement e = o.get(chave);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String portal(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "homolog1.example") + "/";
    }

    /** Form fields of a multipart body; each file part is kept in arquivos() by its file name. */
    private JsonObject multipart(HttpExchange ex, byte[] corpo) {
        JsonObject campos = new JsonObject();
        String tipo = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String fronteira;
        int b = tipo.indexOf("boundary=");
        if (b >= 0) {
            fronteira = tipo.substring(b + 9).replace("\"", "").split(";")[0].trim();
        } else {
            String texto = new String(corpo, StandardCharsets.ISO_8859_1);
            int fim = texto.indexOf("\r\n");
            if (!texto.startsWith("--") || fim < 0) return campos;
            fronteira = texto.substring(2, fim);
        }
        byte[] sep = ("--" + fronteira).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indice(corpo, sep, 0);
        while (pos >= 0) {
            int inicio = pos + sep.length;
            if (inicio + 1 < corpo.length && corpo[inicio] == '-' && corpo[inicio + 1] == '-') break;
            int prox = indice(corpo, sep, inicio);
            if (prox < 0) break;
            int cab = indice(corpo, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), inicio);
            if (cab < 0 || cab > prox) break;
            String cabecalho = new String(corpo, inicio, cab - inicio, StandardCharsets.UTF_8);
            byte[] valor = Arrays.copyOfRange(corpo, cab + 4, Math.max(cab + 4, prox - 2));
            String nome = atributo(cabecalho, "name");
            String arquivo = atributo(cabecalho, "filename");
            if (arquivo != null) {
                arquivos.put(arquivo, valor);
                if (nome != null) campos.addProperty(nome, arquivo);
            } else if (nome != null) {
                campos.addProperty(nome, new String(valor, StandardCharsets.UTF_8));
            }
            pos = prox;
        }
        return campos;
    }

    private static String atributo(String cabecalho, String nome) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + nome + "=\"([^\"]*)\"").matcher(cabecalho);
        return m.find() ? m.group(1) : null;
    }

    private static int indice(byte[] dados, byte[] alvo, int de) {
        fora:
        for (int i = de; i <= dados.length - alvo.length; i++) {
            for (int j = 0; j < alvo.length; j++) if (dados[i + j] != alvo[j]) continue fora;
            return i;
        }
        return -1;
    }

    /** The app package offered by the version answer: a small zip, as an .apk is. */
    private static byte[] pacote(String nome) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("META-INF/SIGAF.txt"));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 4096; i++) sb.append(nome).append(' ').append(i).append('\n');
            zip.write(sb.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    // ---- user API ------------------------------------------------------------------------------

    private JsonObject usuario(String id) {
        for (JsonElement e : dados.getAsJsonArray("usuarios")) {
            if (texto(e.getAsJsonObject(), "idUsuario").equals(id.trim())) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject status(String s) {
        JsonObject o = new JsonObject();
        o.addProperty("status", s);
        return o;
    }

    /** The user as the API answers it: its fields without password and portal-side data. */
    private static JsonObject publico(JsonObject u, String s) {
        JsonObject o = status(s);
        for (Map.Entry<String, JsonElement> e : u.entrySet()) {
            if (e.getValue().isJsonPrimitive() && !Arrays.asList("senha", "status", "mensagem").contains(e.getKey())) {
                o.add(e.getKey(), e.getValue());
            }
        }
        return o;
    }

    private static boolean senhaConfere(String dada, String certa) {
        if (dada.equals(certa)) return true;
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(certa.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", x));
            }
            return dada.equalsIgnoreCase(hex.toString());
        } catch (Exception e) {
            return false;
        }
    }

    private synchronized Object api(String servico, JsonObject p) {
        guardar(servico, p);
        String id = texto(p, "id");
        JsonObject u = id.trim().isEmpty() ? null : usuario(id);
        switch (servico) {
            case "login.php": {
                String senha = texto(p, "senha");
                JsonObject r;
                if (u == null) r = status("E");
                else if (senha.isEmpty()) r = status("I");
                else if (!senhaConfere(senha, texto(u, "senha"))) r = status("N");
                else if ("EM".equals(texto(u, "status"))) {
                    r = status("EM");
                    r.addProperty("valor", texto(u, "mensagem"));
                } else r = publico(u, "S");
                return umEm(r);
            }
            case "usuario.php":
                return umEm(u == null ? status("E") : "EM".equals(texto(u, "status")) ? status("EM") : publico(u, "S"));
            case "basal.php":
                return u != null && u.has("basal") ? u.get("basal") : new JsonArray();
            case "resetar_basal.php":
                if (u == null) return status("E");
                u.add("basal", new JsonArray());
                return status("ok");
            default:
                return null;
        }
    }
}
