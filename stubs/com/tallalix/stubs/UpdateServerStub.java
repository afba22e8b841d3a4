package com.tallalix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the vendor's update server, which can't be had. It listens where the app's
 * updateself_server_url points and serves one folder: APKs of the app named VERSIONCODE.apk (an
 * optional VERSIONCODE.txt holds the change text) and an optional quick-install list
 * qinstall.json. GET /query?package=P&versionCode=V answers 204 when it holds nothing newer than
 * V, else the newest version as JSON, with MD5 and size computed from its file and the policy and
 * frequency the stand-in was started with; GET /files/NAME serves a file, honouring
 * "Range: bytes=N-"; GET /qinstall serves the list.
 */
public class UpdateServerStub {
    private final HttpServer mServer;
    private final File mFolder;
    private final String mUrl;
    private final int mPolicy;
    private final int mFrequency;

    public UpdateServerStub(String url, File folder, int policy, int updateFrequency) throws IOException {
        URI uri = URI.create(url);
        mUrl = url;
        mFolder = folder;
        mPolicy = policy;
        mFrequency = updateFrequency;
        mServer = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        mServer.createContext("/query", this::query);
        mServer.createContext("/files/", exchange -> file(exchange,
                new File(mFolder, exchange.getRequestURI().getPath().substring("/files/".length()))));
        mServer.createContext("/qinstall", exchange -> file(exchange, new File(mFolder, "qinstall.json")));
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void query(HttpExchange exchange) throws IOException {
        int installed = Integer.parseInt(exchange.getRequestURI().getQuery().replaceAll(".*versionCode=(\\d+).*", "$1"));
        int newest = 0;
        for (String name : mFolder.list()) {
            if (name.matches("\\d+\\.apk")) {
                newest = Math.max(newest, Integer.parseInt(name.replace(".apk", "")));
            }
        }
        if (newest <= installed) {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
            return;
        }
        File apk = new File(mFolder, newest + ".apk");
        File change = new File(mFolder, newest + ".txt");
        try {
            String json = new JSONObject().put("policy", mPolicy).put("verCode", newest)
                    .put("verName", String.valueOf(newest)).put("md5", md5(apk))
                    .put("size", apk.length()).put("fileUrl", mUrl + "files/" + apk.getName())
                    .put("updateFrequency", mFrequency)
                    .put("content", change.exists() ? new String(Files.readAllBytes(change.toPath()),
                            StandardCharsets.UTF_8) : "").toString();
            send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static String md5(File file) throws IOException, NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static void file(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, new byte[0]);
            return;
        }
        long length = file.length();
        String range = exchange.getRequestHeaders().getFirst("Range");
        long start = range == null ? 0 : Long.parseLong(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        if (start >= length && start > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
            send(exchange, 416, new byte[0]);
            return;
        }
        byte[] body = new byte[(int) (length - start)];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(start);
            in.readFully(body);
        }
        if (range != null) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (length - 1) + "/" + length);
        }
        send(exchange, range == null ? 200 : 206, body);
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
