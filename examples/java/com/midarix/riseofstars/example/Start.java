package com.midarix.riseofstars.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.android.billingclient.api.BillingStandIn;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.midarix.riseofstars.stubs.GatewayStandIn;
import com.midarix.riseofstars.stubs.MobillServer;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseCallback;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.auth.transfer.data.RenewalModeType;
import com.pridalio.android.gamebase.auth.transfer.data.RenewalTargetType;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredentialConstants;
import com.pridalio.android.gamebase.plugin.GamebaseUnityPlugin;
import com.pridalio.android.gamebase.terms.data.GamebaseTermsContent;
import com.pridalio.android.gamebase.terms.data.GamebaseUpdateTermsConfiguration;
import com.pridalio.android.logger.api.UrlBuilder;
import com.pridalio.android.unity.core.ToastUnityCore;
import com.talvevik.wemixauth.plugin.UnityWemixManager;
import com.unity3d.backgrounddownload.CompletionReceiver;
import com.talvevik.wemixauth.server.WalletAuthServer;
import com.talvevik.wemixwallet.WalletApp;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.LogCollector;

/**
 * The start: plays the engine's part under Robolectric. It opens the game's activity, sets
 * UnityPlayer.currentActivity, starts the local replacements on 127.0.0.1, then runs the engine
 * calls of the script named on the command line, one a line:
 *
 *   entry-point method arguments...      e.g.  wemix init ${wallet.client} ${wallet.server}
 *
 * Blank lines and lines starting with '#' are skipped; ${name} is replaced by a value of
 * {@link #vars}. After each call it runs the main looper and Android's part until all is quiet.
 * Every UnitySendMessage is printed by the UnityPlayer stand-in.
 *
 * To add an entry point: a case in run()'s switch calling a method like wemix(); its local
 * replacements start in openGame(), which puts their addresses in vars and their stand-in apps in
 * apps.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /** Values a script can name as ${name}: the local replacements' addresses and settings. */
    public static final Map<String, String> vars = new HashMap<>();
    /** Stand-in apps by the scheme of the links they open (the links nothing in the game handles). */
    public static final Map<String, LinkHandler> apps = new HashMap<>();
    /**
     * The newest controller for each activity class name that deliver() opened.
     */
    private static final Map<String, ActivityController<? extends Activity>> activities = new HashMap<>();

    public interface LinkHandler {
        void open(Context context, Uri link) throws Exception;
    }

    public static final String WALLET_CLIENT = "riseofstars.apps.authnetwork.example";
    public static WalletAuthServer walletServer;
    public static WalletApp wallet;
    private static final UnityWemixManager wemixManager = new UnityWemixManager();
    /** The Gamebase bridge, which the engine calls by its class and method names. */
    public static final String GAMEBASE_BRIDGE = "com.pridalio.android.gamebase.plugin.GamebaseUnityPlugin";
    public static GatewayStandIn gateway;
    public static LogCollector logCollector;
    public static MobillServer mobill;
    /**
     * The last handle sent; it counts across the whole run.
     */
    private static int gamebaseHandle;
    /** Where the Gamebase bridge's replies and events reach the engine. */
    static final String GAMEBASE_REPLY = GamebaseUnityPlugin.GAME_OBJECT + "." + GamebaseUnityPlugin.RESPONSE_METHOD;
    /** The async schemes whose plug-in answers the call (the others send no reply). */
    static final List<String> ANSWERED = Arrays.asList("gamebase://initialize",
            "gamebase://openContact", "gamebase://openContactWithConfiguration", "gamebase://requestContactURL",
            "gamebase://requestContactURLWithConfiguration", "gamebase://showImageNotices", "gamebase://showWebView",
            "gamebase://requestPurchaseSeq", "gamebase://requestPurchaseProductId",
            "gamebase://requestPurchaseProductIdWithPayload", "gamebase://requestItemListOfNotConsumed",
            "gamebase://requestRetryTransaction", "gamebase://requestItemListPurchasable",
            "gamebase://requestItemListAtIAPConsole", "gamebase://requestActivatedPurchases");

    public static void main(String[] args) {
        // The script path reaches the test through a system property, as JUnitCore runs the class
        // without arguments. The first failure's trace is printed and exits with 1; no failure
        // exits with 0.
        System.setProperty("example.script", args[0]);
        for (Failure failure : new JUnitCore().run(Start.class).getFailures()) {
            System.out.println(failure.getTrace());
            System.exit(1);
        }
        System.exit(0);
    }

    @Test
    public void run() throws Exception {
        openGame();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("example.script")))) {
            // Substitution comes before the skip check; blank and '#' lines are still skipped.
            line = substitute(line.trim());
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            // At most three pieces, so the rest of the line keeps its spaces for JSON data and
            // messages.
            String[] words = line.split("\\s+", 3);
            String method = words.length > 1 ? words[1] : "";
            String rest = words.length > 2 ? words[2] : "";
            switch (words[0]) {
                case "wemix":
                    wemix(method, rest);
                    break;
                case "core":
                    core(method, rest);
                    break;
                case "terms":
                    terms(method, rest);
                    break;
                case "page":
                    // The URL is rejoined whole if it held spaces.
                    page(rest.isEmpty() ? method : method + " " + rest);
                    break;
                case "gamebase":
                    gamebase(method, rest);
                    break;
                case "gateway":
                    gateway(method, rest);
                    break;
                case "android":
                    android(method, rest);
                    break;
                case "push":
                    push(method, rest);
                    break;
                case "account":
                    account(method, rest);
                    break;
                case "util":
                    util(method, rest);
                    break;
                case "download":
                    if (!method.equals("listen")) throw new IllegalArgumentException("unknown download method: " + method);
                    CompletionReceiver.setCallback(() -> System.out.println("  download completed"));
                    break;
                default:
                    throw new IllegalArgumentException("unknown entry point: " + words[0]);
            }
            settle();
        }
        // Logs are printed only after the whole script has run, then the servers stop.
        for (JSONObject log : logCollector.getLogs()) {
            System.out.println("[log collector] " + log);
        }
        walletServer.stop();
        mobill.stop();
        gateway.shutdown();
        logCollector.stop();
    }

    /** Opens the game's activity and starts the local replacements and stand-in apps. */
    @SuppressWarnings("unchecked")
    public static Activity openGame() throws Exception {
        // As Android does when the process starts: create the content providers of the manifest.
        Context app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        // The provider list is null when the manifest declares none.
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            Robolectric.setupContentProvider((Class<? extends ContentProvider>) Class.forName(provider.name), provider.authority);
        }
        // setup() takes the activity through create, start and resume before it becomes the
        // engine's current activity.
        UnityPlayer.currentActivity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Each replacement starts once a process; later calls of openGame reuse it, while vars and
        // apps are filled again each time.
        if (gateway == null) {
            // This path and the one in "push start" are relative to the working directory.
            gateway = new GatewayStandIn(new File("stubs/data/gateway.json"));
            System.setProperty("gamebase.server.url", gateway.start());
        }
        if (mobill == null) {
            // The purchase-verification server and the store list the products of the gateway
            // data (stubs/data/gateway.json: IAP app key "iap-key"; old_item is inactive).
            mobill = new MobillServer("iap-key", app.getPackageName());
            mobill.addProduct("gem_100", "CONSUMABLE", true);
            mobill.addProduct("sub_month", "AUTO_RENEWABLE", true);
            mobill.addProduct("old_item", "CONSUMABLE", false);
            mobill.start();
            System.setProperty("com.pridalio.android.iap.server", mobill.getUrl());
            BillingStandIn.addProduct("gem_100", "inapp", 1200000000L, "KRW");
            BillingStandIn.addProduct("sub_month", "subs", 5500000000L, "KRW");
        }
        if (logCollector == null) {
            logCollector = new LogCollector();
            UrlBuilder.setForcedEndpoint(logCollector.getEndpoint());
        }
        if (walletServer == null) {
            walletServer = new WalletAuthServer();
            walletServer.addClient(WALLET_CLIENT);
            wallet = new WalletApp(walletServer);
        }
        vars.put("wallet.client", WALLET_CLIENT);
        vars.put("wallet.server", walletServer.baseUrl());
        // WalletApp.open serves as the LinkHandler for links of its scheme.
        apps.put(WalletApp.SCHEME, wallet::open);
        return UnityPlayer.currentActivity;
    }

    /** wemix METHOD ARGS: UnityWemixManager. init CLIENT_ID BASE_URL [DEBUG]; logIn; logOut;
     * sign PAYLOAD_JSON (the rest of the line; none gives null); getUserInfo. */
    static void wemix(String method, String rest) {
        Activity activity = UnityPlayer.currentActivity;
        // An empty rest gives no arguments rather than one empty word.
        String[] args = rest.isEmpty() ? new String[0] : rest.split("\\s+");
        switch (method) {
            case "init":
                // A third word selects the overload with the debug flag; parseBoolean reads only
                // "true", in any case, as true.
                if (args.length > 2) wemixManager.init(activity, arg(args, 0), arg(args, 1), Boolean.parseBoolean(args[2]));
                else wemixManager.init(activity, arg(args, 0), arg(args, 1));
                break;
            case "logIn":
                wemixManager.logIn(activity);
                break;
            case "logOut":
                wemixManager.logOut();
                break;
            case "sign":
                // With no payload, null is passed.
                wemixManager.sign(activity, rest.isEmpty() ? null : rest);
                break;
            case "getUserInfo":
                wemixManager.getUserInfo();
                break;
            default:
                throw new IllegalArgumentException("unknown wemix method: " + method);
        }
    }

    /** core sendMessage MESSAGE_JSON (the rest of the line): ToastUnityCore; prints its sync reply. */
    static void core(String method, String rest) {
        if (!method.equals("sendMessage")) throw new IllegalArgumentException("unknown core method: " + method);
        System.out.println("  reply " + ToastUnityCore.sendMessage(rest));
    }

    /** gamebase getSync|getAsync SCHEME [JSON_DATA]: a call of the Gamebase bridge, as the engine
     * sends it (an EngineMessage with the next handle; JSON_DATA is the rest of the line). A sync
     * call's answer is printed as "  = ..."; "gamebase getAsync-text TEXT" sends TEXT as it is.
     * As the engine waits for an answer, an async call of ANSWERED waits for the reply with its
     * handle (at most 30 s), or until the app waits for the user (a new dialog or activity). */
    static void gamebase(String method, String rest) throws Exception {
        // words[0] is the scheme and the rest, spaces kept, the JSON data; with no data jsonData
        // is "".
        String[] words = rest.split("\\s+", 2);
        String request = rest;
        if (!method.endsWith("-text")) {
            // Handles start at 1 and grow by one for each JSON call of the run; -text calls use
            // none.
            request = new JSONObject().put("scheme", words[0]).put("handle", ++gamebaseHandle)
                    .put("jsonData", words.length > 1 ? words[1] : "").toString();
        }
        // Counts are taken before the call, so only replies, activities and dialogs that come
        // after it count; sent is then the index of the next unread message.
        int sent = UnityPlayer.messages.size();
        int shown = opened.size();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // "getSync-text" calls getSync and "getAsync-text" calls getAsync on the bridge.
        Object answer = callBridge(method.replace("-text", ""), new Class<?>[]{String.class}, request);
        if (answer != null) System.out.println("  = " + answer);
        JSONObject call = new JSONObject();
        try {
            call = new JSONObject(request);
        } catch (JSONException notJson) {
            // the bridge has answered it with an error already
        }
        // Sync calls and schemes outside ANSWERED return at once; text that is not JSON leaves
        // call empty, and its scheme "" is never in ANSWERED.
        if (!method.startsWith("getAsync") || !ANSWERED.contains(call.optString("scheme"))) return;
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            settle();
            Dialog latest = ShadowDialog.getLatestDialog();
            // && binds tighter than ||, so the wait ends when a new activity opened, or when the
            // latest dialog differs from the one before the call and is showing; either means the
            // app now waits for the user.
            if (opened.size() > shown || latest != dialog && latest != null && latest.isShowing()) return;
            while (true) {
                String reply;
                // Other threads may append to the list while it is read, so the size check and the
                // read happen together under its lock.
                synchronized (UnityPlayer.messages) {
                    if (sent == UnityPlayer.messages.size()) break;
                    reply = UnityPlayer.messages.get(sent++);
                }
                if (!reply.startsWith(GAMEBASE_REPLY + "(")) continue;
                // The message has the form GAME.METHOD(JSON); cutting the prefix with its "(" and
                // the last character leaves the JSON, e.g. "X.Y({...})" leaves "{...}".
                JSONObject message = new JSONObject(reply.substring(GAMEBASE_REPLY.length() + 1, reply.length() - 1));
                // Both scheme and handle must match, so a reply to an earlier call of the same
                // scheme, or an event of that scheme, does not end the wait.
                if (message.optString("scheme").equals(call.optString("scheme")) && message.optInt("handle") == call.optInt("handle")) return;
            }
            // Polls every 50 ms; after 30 s the call returns without its reply and the script goes
            // on.
            Thread.sleep(50);
        }
    }

    /** gateway push TYPE: the gateway stand-in sends its data file's serverPush.TYPE frame;
     * gateway answer API JSON: from now on it answers API with JSON (a change of the server's state). */
    static void gateway(String method, String rest) throws Exception {
        // Limit 2 keeps the JSON answer whole with its spaces; "answer" needs both words.
        String[] words = rest.split("\\s+", 2);
        switch (method) {
            case "push":
                gateway.push(words[0]);
                break;
            case "answer":
                gateway.setAnswer(words[0], new JSONObject(words[1]));
                break;
            default:
                throw new IllegalArgumentException("unknown gateway method: " + method);
        }
    }

    /** android closeAlert: the user reads the dialog on screen (printed) and presses its button, and
     * Android ends the activities that finished; android back: the user presses Back on the newest
     * open activity; android wait SECONDS: time passes while Android's part runs; android broadcast
     * ACTION [KEY VALUE]...: Android sends that broadcast with those string extras to its receivers;
     * android crash MESSAGE: a thread of the app dies of an uncaught RuntimeException(MESSAGE). */
    static void android(String method, String rest) throws Exception {
        switch (method) {
            case "closeAlert":
                printDialog("alert").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // Runs what the click posted, so activities that finish on it are already
                // finishing in the loop below.
                shadowOf(Looper.getMainLooper()).idle();
                // Only activities opened by deliver() are in this map; the game's activity is
                // never destroyed here.
                for (ActivityController<? extends Activity> open : activities.values()) {
                    if (open.get().isFinishing() && !open.get().isDestroyed()) open.pause().stop().destroy();
                }
                break;
            case "back":
                top().onBackPressed();
                break;
            case "broadcast":
                String[] words = rest.split("\\s+");
                Intent broadcast = new Intent(words[0]);
                // Words after the action pair up as key and value; an odd last word is dropped.
                for (int i = 1; i + 1 < words.length; i += 2) broadcast.putExtra(words[i], words[i + 1]);
                RuntimeEnvironment.getApplication().sendBroadcast(broadcast);
                break;
            case "crash":
                // An uncaught exception runs the thread's uncaught-exception handler before the
                // thread ends, so after join() that handler has run.
                Thread crashing = new Thread(() -> {
                    throw new RuntimeException(rest);
                });
                crashing.start();
                crashing.join();
                break;
            case "wait":
                // Real time, not the looper's clock: settle() runs every 100 ms for that long.
                long end = System.currentTimeMillis() + Long.parseLong(rest) * 1000;
                while (System.currentTimeMillis() < end) {
                    settle();
                    Thread.sleep(100);
                }
                break;
            default:
                throw new IllegalArgumentException("unknown android method: " + method);
        }
    }

    /**
     * util alert TITLE|MESSAGE, util toast MESSAGE: the game's Gamebase.Util calls (no engine scheme
     * exists for them); what shows is printed.
     */
    static void util(String method, String rest) {
        Activity activity = UnityPlayer.currentActivity;
        if (method.equals("alert")) {
            // The text must hold a '|': the title comes before the first one, the message after it
            // and may hold more.
            String[] words = rest.split("\\|", 2);
            Gamebase.Util.showAlert(activity, words[0], words[1]);
            shadowOf(Looper.getMainLooper()).idle();
            printDialog("alert");
        } else if (method.equals("toast")) {
            Gamebase.Util.showToast(activity, rest, 0);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("  toast " + ShadowToast.getTextOfLatestToast());
        } else {
            throw new IllegalArgumentException("unknown util method: " + method);
        }
    }

    /**
     * push start: the local push server (localserver.PushServer) with the push app key of the
     * gateway data's launching info; push register PUSH AD NIGHT LANGUAGE [OPTIONS_JSON], push
     * query, push tokenInfo, push options: the game's Gamebase.Push calls (no engine scheme exists
     * for them), each result printed; push message KEY VALUE...: the FCM stand-in delivers a
     * message with those data; push tap: the user taps the newest notification.
     */
    static void push(String method, String rest) throws Exception {
        Activity activity = UnityPlayer.currentActivity;
        // At most five words, so the options JSON keeps its spaces.
        String[] args = rest.split("\\s+", 5);
        GamebaseDataCallback<Object> printData = (data, error) ->
                System.out.println("  push " + method + ": " + (error != null ? error.toJson() : data));
        switch (method) {
            case "start":
                // The app key is getLaunching.tcProduct.push.appKey of the gateway data file.
                String appKey = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/gateway.json"))))
                        .getJSONObject("getLaunching").getJSONObject("tcProduct").getJSONObject("push").getString("appKey");
                System.setProperty("com.pridalio.android.push.server", new localserver.PushServer(appKey).url());
                // The game's activity is the launcher, as the host app's manifest declares it: a
                // notification's tap opens it.
                android.content.ComponentName game = new android.content.ComponentName(activity, GameActivity.class);
                android.content.IntentFilter launcher = new android.content.IntentFilter(Intent.ACTION_MAIN);
                launcher.addCategory(Intent.CATEGORY_LAUNCHER);
                shadowOf(activity.getPackageManager()).addIntentFilterForActivity(game, launcher);
                break;
            case "register":
                com.pridalio.android.gamebase.base.push.PushConfiguration configuration = new com.pridalio.android.gamebase.base.push.PushConfiguration(
                        Boolean.parseBoolean(args[0]), Boolean.parseBoolean(args[1]), Boolean.parseBoolean(args[2]), args[3]);
                GamebaseCallback printResult = error ->
                        System.out.println("  push register: " + (error != null ? error.toJson() : "done"));
                if (args.length > 4) {
                    com.pridalio.android.gamebase.Gamebase.Push.registerPush(activity, configuration,
                            com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions.from(args[4]), printResult);
                } else {
                    com.pridalio.android.gamebase.Gamebase.Push.registerPush(activity, configuration, printResult);
                }
                break;
            case "query":
                com.pridalio.android.gamebase.Gamebase.Push.queryPush(activity, printData::onCallback);
                break;
            case "tokenInfo":
                com.pridalio.android.gamebase.Gamebase.Push.queryTokenInfo(activity, printData::onCallback);
                break;
            case "options":
                System.out.println("  push options: " + com.pridalio.android.gamebase.Gamebase.Push.getNotificationOptions(activity));
                break;
            case "message":
                // A message arrives later than the one before it (the device clock moves on).
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1));
                Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "sender-1");
                String[] data = rest.split("\\s+");
                // Words pair up as data key and value; an odd last word is dropped.
                for (int i = 0; i + 1 < data.length; i += 2) intent.putExtra(data[i], data[i + 1]);
                // Start flags 0 and start id 1.
                Robolectric.buildService(com.pridalio.android.push.fcm.FirebaseMessageReceiver.class, intent).create().startCommand(0, 1);
                break;
            case "tap":
                android.service.notification.StatusBarNotification[] shown =
                        ((android.app.NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications();
                System.out.println("  push tap: " + shown.length + " notification(s), tapping the newest");
                // At least one active notification must exist; with none this index fails. Among
                // equal post times the earlier in the array wins.
                android.service.notification.StatusBarNotification newest = shown[0];
                for (android.service.notification.StatusBarNotification one : shown) {
                    if (one.getPostTime() > newest.getPostTime()) newest = one;
                }
                // The content intent's saved intent goes straight to the notification service, as
                // a tap would deliver it.
                Intent tap = shadowOf(newest.getNotification().contentIntent).getSavedIntent();
                Robolectric.buildIntentService(com.pridalio.android.push.notification.ToastNotificationService.class, tap).create().handleIntent();
                break;
            default:
                throw new IllegalArgumentException("unknown push method: " + method);
        }
    }

    /**
     * account METHOD ARGS: the game's calls of the Gamebase Java API for accounts (no engine scheme
     * exists for them); each callback is printed ("  account METHOD: ..."). login PROVIDER;
     * loginWithCredential PROVIDER ACCESS_TOKEN; loginForLastLoggedInProvider; logout;
     * addMapping PROVIDER; addMappingForcibly PROVIDER FORCING_MAPPING_KEY; removeMapping PROVIDER;
     * getUserID; getAuthMappingList; withdraw; requestTemporaryWithdrawal; cancelTemporaryWithdrawal;
     * issueTransferAccount; queryTransferAccount; renewTransferAccount MODE TARGET [ID] [PASSWORD];
     * transferAccountWithIdPLogin ID PASSWORD; closeBanPopup (the user presses the ban popup's close).
     */
    static void account(final String method, String rest) {
        Activity activity = UnityPlayer.currentActivity;
        String[] args = rest.isEmpty() ? new String[0] : rest.split("\\s+");
        GamebaseDataCallback<Object> printData = (data, error) ->
                System.out.println("  account " + method + ": " + (error != null ? error.toJson() : data));
        GamebaseCallback printResult = error ->
                System.out.println("  account " + method + ": " + (error != null ? error.toJson() : "done"));
        switch (method) {
            case "login":
                Gamebase.login(activity, args[0], printData::onCallback);
                break;
            case "loginWithCredential":
                Map<String, Object> credential = new HashMap<>();
                credential.put(AuthProviderCredentialConstants.PROVIDER_NAME, args[0]);
                credential.put(AuthProviderCredentialConstants.ACCESS_TOKEN, args[1]);
                Gamebase.login(activity, credential, printData::onCallback);
                break;
            case "loginForLastLoggedInProvider":
                Gamebase.loginForLastLoggedInProvider(activity, printData::onCallback);
                break;
            case "logout":
                Gamebase.logout(activity, printResult);
                break;
            case "addMapping":
                Gamebase.addMapping(activity, args[0], printData::onCallback);
                break;
            case "addMappingForcibly":
                Gamebase.addMappingForcibly(activity, args[0], args[1], printData::onCallback);
                break;
            case "removeMapping":
                Gamebase.removeMapping(activity, args[0], printResult);
                break;
            case "getUserID":
                System.out.println("  = " + Gamebase.getUserID());
                break;
            case "getAuthMappingList":
                System.out.println("  = " + Gamebase.getAuthMappingList());
                break;
            case "withdraw":
                Gamebase.withdraw(activity, printResult);
                break;
            case "requestTemporaryWithdrawal":
                Gamebase.TemporaryWithdrawal.requestWithdrawal(activity, printData::onCallback);
                break;
            case "cancelTemporaryWithdrawal":
                Gamebase.TemporaryWithdrawal.cancelWithdrawal(activity, printResult);
                break;
            case "issueTransferAccount":
                Gamebase.issueTransferAccount(printData::onCallback);
                break;
            case "queryTransferAccount":
                Gamebase.queryTransferAccount(printData::onCallback);
                break;
            case "renewTransferAccount":
                // args[1] is the target. With ID_PASSWORD, args[2] and args[3] are id and password
                // (e.g. "MODE ID_PASSWORD me pw"); with any other target the id is null and
                // args[2] is the password. A missing word gives null.
                RenewalTargetType target = args.length > 1 ? RenewalTargetType.valueOf(args[1]) : null;
                String id = target == RenewalTargetType.ID_PASSWORD ? arg(args, 2) : null;
                String password = arg(args, target == RenewalTargetType.ID_PASSWORD ? 3 : 2);
                Gamebase.renewTransferAccount(new TransferAccountRenewConfiguration(
                        RenewalModeType.valueOf(args[0]), target, id, password), printData::onCallback);
                break;
            case "transferAccountWithIdPLogin":
                Gamebase.transferAccountWithIdPLogin(args[0], args[1], printData::onCallback);
                break;
            case "closeBanPopup":
                // The ban popup's close is its negative button.
                printDialog("popup").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                break;
            default:
                throw new IllegalArgumentException("unknown account method: " + method);
        }
    }

    /** Prints the dialog on screen ("  LABEL TITLE: MESSAGE"), as the user reads it, and returns it. */
    static android.app.AlertDialog printDialog(String label) {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("  " + label + " " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
        return dialog;
    }

    static Object callBridge(String method, Class<?>[] types, Object... args) throws Exception {
        try {
            return Class.forName(GAMEBASE_BRIDGE).getMethod(method, types).invoke(null, args);
        } catch (InvocationTargetException e) {
            // Rethrows the bridge's own exception instead of the reflection wrapper.
            throw (Exception) e.getCause();
        }
    }

    /** The game's activity: as the engine's activity does, it hands each result to the bridge. */
    public static class GameActivity extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            try {
                callBridge("onActivityResult", new Class<?>[]{int.class, int.class, Intent.class}, requestCode, resultCode, data);
            } catch (Exception e) {
                // onActivityResult cannot throw checked exceptions, so a failing bridge call is
                // wrapped.
                throw new IllegalStateException(e);
            }
        }
    }

    /** The argument at index; the word "" stands for an empty string, a missing one for null. */
    static String arg(String[] args, int index) {
        // The two-character word "" stands for an empty string, which a script cannot write as a
        // word; e.g. for ["a", "\"\""], index 1 gives "" and index 2 gives null.
        return index >= args.length ? null : args[index].equals("\"\"") ? "" : args[index];
    }

    static String substitute(String line) {
        // Names take letters, digits, _ and dots; an unknown name stays as written.
        // quoteReplacement keeps $ and \ in values literal.
        Matcher m = Pattern.compile("\\$\\{([\\w.]+)}").matcher(line);
        StringBuffer out = new StringBuffer();
        while (m.find()) m.appendReplacement(out, Matcher.quoteReplacement(vars.getOrDefault(m.group(1), m.group())));
        return m.appendTail(out).toString();
    }

    /**
     * Plays Android's part until nothing happens for a while (at most 30 s): runs the main looper,
     * launches the activities the code starts (or hands them the new intent when one is open), and
     * hands links that no activity takes to the stand-in app of their scheme.
     */
    public static void settle() throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 300) {
            // Busy is judged before idling: pending main-looper messages or a worker at work
            // count. Only 300 ms with nothing to do ends the loop; 30 s ends it regardless.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || workerRunning();
            shadowOf(Looper.getMainLooper()).idle();
            // One started activity is delivered a round; the next rounds pick up the rest.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                busy = true;
                deliver(intent);
            }
            if (handResults()) busy = true;
            // Any work restarts the quiet period; an idle round sleeps 10 ms.
            if (busy) quietSince = System.currentTimeMillis();
            else Thread.sleep(10);
        }
    }

    /**
     * terms show|query|update TERMS_SEQ TERMS_VERSION SEQ:AGREED,...: the game's calls of
     * Gamebase.Terms (no engine scheme exists for them); each callback is printed.
     */
    static void terms(String method, String rest) throws Exception {
        // Reached by reflection through its binary name Gamebase$Terms.
        Class<?> terms = Class.forName("com.pridalio.android.gamebase.Gamebase$Terms");
        Activity activity = UnityPlayer.currentActivity;
        GamebaseDataCallback<Object> printData = (data, error) ->
                System.out.println("  terms " + method + ": " + (error != null ? error.toJson() : data));
        try {
            switch (method) {
                case "show":
                    terms.getMethod("showTermsView", Activity.class, GamebaseDataCallback.class).invoke(null, activity, printData);
                    break;
                case "query":
                    terms.getMethod("queryTerms", Activity.class, GamebaseDataCallback.class).invoke(null, activity, printData);
                    break;
                case "update":
                    String[] words = rest.split("\\s+");
                    List<GamebaseTermsContent> contents = new ArrayList<>();
                    // The third word holds SEQ:AGREED pairs, e.g. "1:true,2:false" gives term 1
                    // agreed and term 2 not.
                    for (String item : words[2].split(",")) {
                        String[] pair = item.split(":");
                        contents.add(new GamebaseTermsContent(Integer.parseInt(pair[0]), Boolean.parseBoolean(pair[1])));
                    }
                    GamebaseCallback printResult = error ->
                            System.out.println("  terms update: " + (error != null ? error.toJson() : "done"));
                    terms.getMethod("updateTerms", Activity.class, GamebaseUpdateTermsConfiguration.class, GamebaseCallback.class)
                            .invoke(null, activity, GamebaseUpdateTermsConfiguration.newBuilder(Integer.parseInt(words[0]), words[1], contents).build(), printResult);
                    break;
                default:
                    throw new IllegalArgumentException("unknown terms method: " + method);
            }
        } catch (InvocationTargetException e) {
            throw (Exception) e.getCause();
        }
    }

    /** An activity the start opened, the one on screen when it was started, and its intent. */
    private static final class Opened {
        final ActivityController<? extends Activity> controller;
        final Activity activity;
        final Activity starter;
        final Intent intent;
        boolean finished;

        Opened(ActivityController<? extends Activity> controller, Activity starter, Intent intent) {
            this.controller = controller;
            this.activity = controller.get();
            this.starter = starter;
            this.intent = intent;
        }
    }

    /**
     * Activities deliver() opened, oldest first; finished ones stay in the list with finished set.
     */
    private static final List<Opened> opened = new ArrayList<>();

    /** The newest activity still open, else the game's. */
    static Activity top() {
        // Newest first; finishing activities are skipped.
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).activity.isFinishing()) return opened.get(i).activity;
        }
        return UnityPlayer.currentActivity;
    }

    /** Hands the result of each activity that finished to the one that started it for a result,
     * and destroys the finished activity, as Android does. */
    private static boolean handResults() {
        boolean any = false;
        for (Opened o : new ArrayList<>(opened)) {
            // The finished flag hands each result only once; an activity already destroyed is not
            // destroyed again.
            if (!o.finished && o.activity.isFinishing()) {
                o.finished = true;
                any = true;
                try {
                    shadowOf(o.starter).receiveResult(o.intent, shadowOf(o.activity).getResultCode(), shadowOf(o.activity).getResultIntent());
                } catch (RuntimeException notStartedForResult) {
                    // started with startActivity: nobody waits for its result
                }
                if (!o.activity.isDestroyed()) o.controller.pause().stop().destroy();
            }
        }
        return any;
    }

    /** page URL: the web view on screen (the newest one of the newest open activity that shows
     * one, else of the game's activity) goes to URL, as a link on its page does. */
    static void page(final String url) {
        WebView webView = null;
        // Newest open activity first; the first that shows a web view wins.
        for (int i = opened.size() - 1; i >= 0 && webView == null; i--) {
            if (!opened.get(i).activity.isFinishing()) webView = lastWebView(opened.get(i).activity.getWindow().getDecorView());
        }
        if (webView == null) webView = lastWebView(UnityPlayer.currentActivity.getWindow().getDecorView());
        if (webView == null) {
            System.out.println("  no web view on screen");
            return;
        }
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            // Told as a main-frame GET from a user gesture, as a tapped link is.
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
    }

    /**
     * Depth-first in child order; the last web view found wins, so among siblings the one drawn on
     * top.
     */
    private static WebView lastWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        WebView found = null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView child = lastWebView(((ViewGroup) view).getChildAt(i));
                if (child != null) found = child;
            }
        }
        return found;
    }

    /** A worker thread at work: a waiting one (e.g. a log sender waiting for logs) is idle. */
    private static boolean workerRunning() {
        // Threads with default names "Thread-N" count as workers. Any state but WAITING, a timed
        // sleep included, counts as at work, so a worker that keeps sleeping holds settle() until
        // its 30 s end.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && thread.getName().matches("Thread-\\d+")
                    && thread.getState() != Thread.State.WAITING) return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static void deliver(Intent intent) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // An explicit component names the class; otherwise the package manager resolves the
        // intent, and no match leaves name null.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
            if (info != null) name = info.activityInfo.name;
        }
        // One controller for each class name. An open one that is not finishing gets the new
        // intent; a finishing or never opened one is built afresh and replaces the entry.
        ActivityController<? extends Activity> open = activities.get(name);
        if (open != null && !open.get().isFinishing()) {
            System.out.println("  intent to " + name + ": " + intent.getData());
            open.newIntent(intent);
        } else if (name != null) {
            System.out.println("  open " + name);
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
            // Taken before the new activity is built, so the starter is the one that was on
            // screen.
            Activity starter = top();
            activities.put(name, Robolectric.buildActivity(type, intent).setup());
            opened.add(new Opened(activities.get(name), starter, intent));
        } else if (GoogleSignInApi.ACTION_SIGN_IN.equals(intent.getAction())) {
            // The Google sign-in stand-in: the user picks its one device account.
            System.out.println("  Google sign-in: the device account is picked");
            // The request intent itself comes back as the result data, with RESULT_OK, to the
            // activity on screen.
            shadowOf(top()).receiveResult(intent, Activity.RESULT_OK, intent);
        } else if (intent.getData() != null && apps.containsKey(intent.getData().getScheme())) {
            System.out.println("  open link " + intent.getData());
            apps.get(intent.getData().getScheme()).open(context, intent.getData());
        } else {
            System.out.println("  no app for " + intent);
        }
    }
}
