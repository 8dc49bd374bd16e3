package backend;

import android.os.Handler;
import android.os.Looper;

import java.util.Calendar;

/**
 * Stand-in for the payment provider's card-tokenizing SDK, which the app's card form calls and
 * which is not in the tree (a payment service that can't be had here). It turns a card into one of
 * the backend stand-in's test tokens, "tok_&lt;brand&gt;_&lt;last four&gt;_&lt;holder&gt;" (see CustomerApi.addCard), or
 * refuses it with a Spanish message as a provider would: a number that fails the Luhn check, a
 * past expiry. The listener is called on the main thread.
 */
public final class CardTokenizer {

    /** The answer of createToken. */
    public interface Listener {
        void onCreateTokenSuccess(String tokenId);

        void onCreateTokenError(String message);
    }

    private CardTokenizer() {
    }

    /** Tokenizes a card; expYear has four digits. */
    public static void createToken(String holder, String number, int expMonth, int expYear, String cvc, Listener listener) {
        String digits = number.replaceAll("[\\s-]", "");
        String error = null;
        if (!digits.matches("\\d{13,19}") || !luhn(digits)) {
            error = "El número de tarjeta no es válido.";
        } else if (expired(expMonth, expYear)) {
            error = "La tarjeta está vencida.";
        } else if (!cvc.matches("\\d{3,4}")) {
            error = "El código de seguridad no es válido.";
        }
        String answer = error;
        String tokenId = "tok_" + brand(digits) + "_" + digits.substring(Math.max(0, digits.length() - 4)) + "_" + holder;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (answer != null) {
                listener.onCreateTokenError(answer);
            } else {
                listener.onCreateTokenSuccess(tokenId);
            }
        });
    }

    private static String brand(String digits) {
        if (digits.startsWith("4")) {
            return "visa";
        }
        if (digits.startsWith("34") || digits.startsWith("37")) {
            return "amex";
        }
        int two = digits.length() >= 2 ? Integer.parseInt(digits.substring(0, 2)) : 0;
        int four = digits.length() >= 4 ? Integer.parseInt(digits.substring(0, 4)) : 0;
        if ((two >= 51 && two <= 55) || (four >= 2221 && four <= 2720)) {
            return "mastercard";
        }
        return "card";
    }

    private static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    private static boolean expired(int month, int year) {
        Calendar now = Calendar.getInstance();
        int current = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
        return month < 1 || month > 12 || year * 12 + month < current;
    }
}
