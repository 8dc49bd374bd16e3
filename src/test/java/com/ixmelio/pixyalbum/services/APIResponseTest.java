/*
 * Checks how APIResponse.callRetrofit turns HTTP answers into GeneralResponseInterface callbacks.
 * The server is a local JDK HttpServer that answers every path with the status and JSON body held
 * in the test's fields, after an optional delay. Each test sets those fields through call().
 * call() makes the Retrofit request, waits on a latch for one callback and returns the outcome as
 * text. The client's short read timeout against a longer delay produces the timeout case.
 */
package com.ixmelio.pixyalbum.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.models.api.GenericResponseModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.POST;

/** APIResponse.callRetrofit turns each kind of server answer into one callback outcome. */
public class APIResponseTest {

    /**
     * Gson decodes the answer into GenericResponseModel; the path is only a label, since the
     * server context "/" answers any path.
     */
    interface EchoService {
        @POST("echo/")
        Call<GenericResponseModel<String>> echo();
    }

    private HttpServer server;
    /**
     * The server's handler thread reads these fields; call() sets status and body before each
     * request, and delayMillis stays 0 unless a test changes it.
     */
    private int status;
    private String body;
    private long delayMillis;
    private EchoService service;

    @Before
    public void startServer() throws Exception {
        // Port 0 binds a free port; baseUrl below reads the bound port back.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException ignored) {
                // An interrupted sleep sends no response at all.
                return;
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The 300 ms read timeout is below the 1000 ms delay set in timeoutGetsTheWaitText, so
        // that call fails on reading.
        OkHttpClient client = new OkHttpClient.Builder().readTimeout(300, TimeUnit.MILLISECONDS).build();
        service = new Retrofit.Builder()
                .baseUrl("http://localhost:" + server.getAddress().getPort() + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(EchoService.class);
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, without waiting for exchanges still open.
        server.stop(0);
    }

    /** Calls the server and returns "ok:<data>" or "error:<message>". */
    private String call(int status, String body) throws Exception {
        this.status = status;
        this.body = body;
        CountDownLatch done = new CountDownLatch(1);
        // A one-element array lets the anonymous callback store the outcome, since it cannot
        // assign a local variable.
        String[] outcome = new String[1];
        APIResponse.callRetrofit(service.echo(), new GeneralResponseInterface<String>() {
            @Override
            public void onSuccessResponse(String result) {
                outcome[0] = "ok:" + result;
                // Counting down after storing the outcome means await() returns only once
                // outcome[0] is set.
                done.countDown();
            }

            @Override
            public void onFailureResponse(String error) {
                outcome[0] = "error:" + error;
                done.countDown();
            }
        });
        // The test fails if neither callback fires within five seconds, instead of hanging.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return outcome[0];
    }

    @Test
    public void successfulBodyDecidesByItsFlagAndData() throws Exception {
        assertEquals("ok:hola", call(200, "{\"success\":true,\"data\":\"hola\"}"));
        // A true flag without data still reaches onFailureResponse, with the generic retry text.
        assertEquals("error:Hubo un error, por favor intenta nuevamente.", call(200, "{\"success\":true}"));
        assertEquals("error:Cupón inválido", call(200, "{\"success\":false,\"message\":\"Cupón inválido\"}"));
        assertEquals("error:Hubo un error, por favor intenta nuevamente.", call(200, "{\"success\":false}"));
    }

    @Test
    public void httpErrorsGetTheirOwnTexts() throws Exception {
        // A 503 gets the service error text, while a 404 falls back to the generic retry text.
        assertEquals("error:La respuesta no pudo ser recuperada debido a un error en el servicio.", call(503, "{}"));
        assertEquals("error:Hubo un error, por favor intenta nuevamente.", call(404, "{}"));
    }

    @Test
    public void timeoutGetsTheWaitText() throws Exception {
        delayMillis = 1000;
        assertEquals("error:El servicio está tardando en responder.", call(200, "{\"success\":true,\"data\":\"tarde\"}"));
    }
}
