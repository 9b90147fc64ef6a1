package com.pridalio.android.gamebase.plugin;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.purchase.PurchasableItem;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

import java.util.List;

import org.json.JSONObject;

/**
 * Keeps no purchase state. Its only fields are the two strings set once in the constructor, and
 * every handler reads them but never changes them.
 */
public class GamebasePurchasePlugin {

	/**
	 * Passed to GamebasePluginUtil.makeErrorMessage so that every error reply from this plugin
	 * carries the same domain, derived from the class's simple name.
	 */
	private String domain;
	/**
	 * Put in front of each warning logged through GamebasePluginUtil.makeMessage, so the log lines
	 * can be traced back to this plugin.
	 */
	private String prefix;
	
	/**
	 * The handlers exist only after this constructor runs, so an instance must be built before the
	 * engine sends any of these schemes. Each handler just forwards its arguments to the matching
	 * private method.
	 */
	public GamebasePurchasePlugin() {
		this.domain = GamebasePluginUtil.makeDomain(GamebasePurchasePlugin.class.getSimpleName());
		this.prefix = GamebasePluginUtil.makePrefix(GamebasePurchasePlugin.class.getSimpleName());
		
		// The singleton is fetched again before each registration, but it is the same
		// DelegateManager every time, so all ten handlers end up in one registry.
		DelegateManager delegateInstance = DelegateManager.getInstance();
		delegateInstance.addAsyncDelegate(GamebasePurchase.PURCHASE_API_REQUEST_PURCHASE_SEQ, new DelegateManager.AsyncListener() {
			@Override
			public void onAsyncDelegate(String jsonData, GamebaseListener gamebaseListener) {
				requestPurchaseSeq(jsonData, gamebaseListener);
			}
		});

		delegateInstance = DelegateManager.getInstance();
		delegateInstance.addAsyncDelegate(GamebasePurchase.PURCHASE_API_REQUEST_PURCHASE_PRODUCTID, new DelegateManager.AsyncListener() {
			@Override
			public void onAsyncDelegate(String jsonData, GamebaseListener gamebaseListener) {
				requestPurchaseProductId(jsonData, gamebaseListener);
			}
		});

		delegateInstance = DelegateManager.getInstance();
		delegateInstance.addAsyncDelegate(GamebasePurchase.PURCHASE_API_REQUEST_PURCHASE_PRODUCTID_WITH_PAYLOAD, new DelegateManager.AsyncListener() {
			@Override
			public void onAsyncDelegate(String jsonData, GamebaseListener gamebaseListener) {
				requestPurchaseProductIdWithPayload(jsonData, gamebaseListener);
			}
		});

		delegateInstance = DelegateManager.getInstance();
		delegateInstance.addAsyncDelegate(GamebasePurchase.PURCHASE_API_REQUEST_ITEM_LIST_OF_NOT_CONSUMED, new DelegateManager.AsyncListener() {
			@Override
			public void onAsyncDelegate(String jsonData, GamebaseListener gamebaseListener) {
				requestItemListOfNotConsumed(jsonData, gamebaseListener);
			}
		});

		delegateInstance = DelegateManager.getInstance();
		delegateInstance.addAsyncDelegate(GamebasePurchase.PURCHASE_API_REQUEST_RETYR_TRANSACTION, new DelegateManager.AsyncListener() {
			@Override
			public void onAsyncDelegate(String jsonData, GamebaseListener gamebaseListener) {
				requestRetryTransaction(jsonData, gamebaseListener);
			}
		});

		delegateInstance = DelegateManager.getInstance();
		delegateInstance.addAsyncDelegate(GamebasePurchase.PURCHASE_API_REQUEST_ITEM_LIST_PURCHASABLE, new DelegateManager.AsyncListener() {
			@Override
			public void onAsyncDelegate(String jsonData, GamebaseListener gamebaseListener) {
				requestItemListPurchasable(jsonData, gamebaseListener);
			}
		});

		delegateInstance = DelegateManager.getInstance();
		delegateInstance.addAsyncDelegate(GamebasePurchase.PURCHASE_API_REQUEST_ITEM_LIST_AT_AP_CONSOLE, new DelegateManager.AsyncListener() {
			@Override
			public void onAsyncDelegate(String jsonData, GamebaseListener gamebaseListener) {
				requestItemListAtIAPConsole(jsonData, gamebaseListener);
			}
		});

		delegateInstance = DelegateManager.getInstance();
		delegateInstance.addAsyncDelegate(GamebasePurchase.PURCHASE_API_REQUEST_ACTIVATED_PURCHASES, new DelegateManager.AsyncListener() {
			@Override
			public void onAsyncDelegate(String jsonData, GamebaseListener gamebaseListener) {
				requestActivatedPurchases(jsonData, gamebaseListener);
			}
		});

		delegateInstance = DelegateManager.getInstance();
		// Synchronous delegates give their answer back as the return value instead of through the
		// listener. Neither store-code handler uses the listener it is given.
		delegateInstance.addSyncDelegate(GamebasePurchase.PURCHASE_API_SET_STORE_CODE, new DelegateManager.SyncListener() {
			@Override
			public String onSyncDelegate(String jsonData, GamebaseListener gamebaseListener) {
				return setStoreCode(jsonData, gamebaseListener);
			}
		});

		delegateInstance = DelegateManager.getInstance();
		delegateInstance.addSyncDelegate(GamebasePurchase.PURCHASE_API_GET_STORE_CODE, new DelegateManager.SyncListener() {
			@Override
			public String onSyncDelegate(String jsonData, GamebaseListener gamebaseListener) {
				return getStoreCode(jsonData, gamebaseListener);
			}
		});
	}
	
	/**
	 * These strings are the keys the handlers are registered under. A request dispatches only if
	 * the engine sends exactly the same text, so changing a value here disconnects that call.
	 */
	private class GamebasePurchase {	
		public final static String PURCHASE_API_REQUEST_PURCHASE_SEQ = "gamebase://requestPurchaseSeq";
		public final static String PURCHASE_API_REQUEST_PURCHASE_PRODUCTID = "gamebase://requestPurchaseProductId";
		public final static String PURCHASE_API_REQUEST_PURCHASE_PRODUCTID_WITH_PAYLOAD = "gamebase://requestPurchaseProductIdWithPayload";
		public final static String PURCHASE_API_REQUEST_ITEM_LIST_OF_NOT_CONSUMED = "gamebase://requestItemListOfNotConsumed";
		public final static String PURCHASE_API_REQUEST_RETYR_TRANSACTION = "gamebase://requestRetryTransaction";
		public final static String PURCHASE_API_REQUEST_ITEM_LIST_PURCHASABLE = "gamebase://requestItemListPurchasable";
		public final static String PURCHASE_API_REQUEST_ITEM_LIST_AT_AP_CONSOLE = "gamebase://requestItemListAtIAPConsole";
		public final static String PURCHASE_API_REQUEST_ACTIVATED_PURCHASES = "gamebase://requestActivatedPurchases";
		public final static String PURCHASE_API_SET_STORE_CODE = "gamebase://setStoreCode";
		public final static String PURCHASE_API_GET_STORE_CODE = "gamebase://getStoreCode";		
	}
	
	/**
	 * Reads itemSeq from the nested parameters, starts a purchase for that item, and answers once:
	 * either from the purchase callback, or with an error if the call itself throws.
	 */
	private void requestPurchaseSeq(final String jsonData, final GamebaseListener gamebaseListener) {
		EngineMessage engineMessage = new Gson().fromJson(jsonData, new EngineMessage().getClass());
		// Starts at 0 so the variable has a value even when the parameter parse fails.
		long itemSeq = 0;
		try {
			// The outer message has already been parsed by Gson, so its jsonData is a separate
			// JSON text. For {"itemSeq":1001}, optLong gives 1001. If the key is missing, optLong
			// returns 0 rather than throwing.
			JSONObject jsonObject =  new JSONObject(engineMessage.jsonData);
			itemSeq = jsonObject.optLong("itemSeq");
		} catch (Exception exception) {
			// A failure here means the parameters are not valid JSON. It is reported with code 4,
			// unlike code 12001, which is used when the purchase call throws.
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
			gamebaseListener.onSendMessage(jsonData, 
				GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, exception));
		}
		// Kept in its own try block so that an exception thrown synchronously by requestPurchase
		// is reported with code 12001. Errors that arrive later come in through the callback's
		// exception argument instead.
		try {
			Gamebase.Purchase.requestPurchase(GamebaseEngine.getCurrentActivity(), itemSeq, new GamebaseDataCallback<PurchasableReceipt>() {
				@Override
				public void onCallback(PurchasableReceipt resultData, GamebaseException exception) {
					// When no receipt arrives, the payload stays empty and the reply carries only
					// whatever exception the callback received.
					String gamebaseResponseJsonData = "";
					if (resultData != null) gamebaseResponseJsonData = resultData.toJsonString();					
					// Scheme and handle are read again from the captured request JSON, so the
					// reply is stamped with the same identifiers the engine sent.
					EngineMessage engineMessage = new Gson().fromJson(jsonData, new EngineMessage().getClass());
					gamebaseListener.onSendMessage(jsonData,
						new NativeMessage(engineMessage.scheme, engineMessage.handle, exception, gamebaseResponseJsonData, null));
				}
			});
		} catch (Exception exception) {
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
			gamebaseListener.onSendMessage(jsonData, 
				GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, exception));
		}
	}

	/**
	 * Same flow as requestPurchaseSeq, except the item is named by a string gamebaseProductId. If
	 * the key is absent, optString returns "", and that empty id is what gets passed on.
	 */
	private void requestPurchaseProductId(final String jsonData, final GamebaseListener gamebaseListener) {
		EngineMessage engineMessage = new Gson().fromJson(jsonData, new EngineMessage().getClass());
		String gamebaseProductId = "";
		try {
			JSONObject jsonObject =  new JSONObject(engineMessage.jsonData);
			gamebaseProductId = jsonObject.optString("gamebaseProductId");
		} catch (Exception exception) {
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
			gamebaseListener.onSendMessage(jsonData, 
				GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, exception));
		}
		try {
			Gamebase.Purchase.requestPurchase(GamebaseEngine.getCurrentActivity(), gamebaseProductId, new GamebaseDataCallback<PurchasableReceipt>() {
				@Override
				public void onCallback(PurchasableReceipt resultData, GamebaseException exception) {
					String gamebaseResponseJsonData = "";
					if (resultData != null) gamebaseResponseJsonData = resultData.toJsonString();	
					EngineMessage engineMessage = new Gson().fromJson(jsonData, new EngineMessage().getClass());
					gamebaseListener.onSendMessage(jsonData,
						new NativeMessage(engineMessage.scheme, engineMessage.handle, exception, gamebaseResponseJsonData, null));
				}
			});
		} catch (Exception exception) {
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
			gamebaseListener.onSendMessage(jsonData, 
				GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, exception));
		}
	}

	/**
	 * Reads two string parameters from the nested JSON and passes both to the payload overload of
	 * requestPurchase. Either key missing yields "".
	 */
	private void requestPurchaseProductIdWithPayload(final String jsonData, final GamebaseListener gamebaseListener) {
		EngineMessage engineMessage = new Gson().fromJson(jsonData, new EngineMessage().getClass());
		String payload = "";
		String gamebaseProductId = "";
		try {
			JSONObject jsonObject =  new JSONObject(engineMessage.jsonData);
			gamebaseProductId = jsonObject.optString("gamebaseProductId");
			payload = jsonObject.optString("payload");
		} catch (Exception exception) {
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
			gamebaseListener.onSendMessage(jsonData, 
				GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, exception));
		}
		try {
			// Logs both values at warning level just before the purchase call, so they appear in
			// the log whether or not the call succeeds.
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, "gamebaseProductId : " + gamebaseProductId));
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, "payload : " + payload));
			Gamebase.Purchase.requestPurchase(GamebaseEngine.getCurrentActivity(), gamebaseProductId, payload, new GamebaseDataCallback<PurchasableReceipt>() {
				@Override
				public void onCallback(PurchasableReceipt resultData, GamebaseException exception) {
					String gamebaseResponseJsonData = "";
					// The receipt serializes itself through toJsonString rather than through Gson,
					// the same as in the other single-receipt purchase handlers.
					if (resultData != null) gamebaseResponseJsonData = resultData.toJsonString();
					EngineMessage engineMessage = new Gson().fromJson(jsonData, new EngineMessage().getClass());
					gamebaseListener.onSendMessage(jsonData,
						new NativeMessage(engineMessage.scheme, engineMessage.handle, exception, gamebaseResponseJsonData, null));
				}
			});
		} catch (Exception exception) {
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
			gamebaseListener.onSendMessage(jsonData, 
				GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, exception));
		}
	}

	/**
	 * Takes no parameters, so the engine message is parsed only where it is needed: inside the
	 * callback, or in the catch block.
	 */
	private void requestItemListOfNotConsumed(final String jsonData, final GamebaseListener gamebaseListener) {
		try {
			Gamebase.Purchase.requestItemListOfNotConsumed(GamebaseEngine.getCurrentActivity(), new GamebaseDataCallback<List<PurchasableReceipt>>() {
				@Override
				public void onCallback(List<PurchasableReceipt> listData, GamebaseException exception) {
					String gamebaseResponseJsonData = "";
					// Gson turns the list into a JSON array. Two receipts give "[{...},{...}]", an
					// empty list gives "[]", and a null list leaves the payload as "".
					if (listData != null) gamebaseResponseJsonData = new Gson().toJson(listData);
					EngineMessage engineMessage = new Gson().fromJson(jsonData, new EngineMessage().getClass());
					gamebaseListener.onSendMessage(jsonData,
						new NativeMessage(engineMessage.scheme, engineMessage.handle, exception, gamebaseResponseJsonData, null));
				}
			});
		} catch (Exception exception) {
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
			// Parsed here because nothing was parsed before the call. The parse has to succeed to
			// obtain scheme and handle for the error reply.
			EngineMessage engineMessage = new Gson().fromJson(jsonData, new EngineMessage().getClass());
			gamebaseListener.onSendMessage(jsonData, 
				GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, exception));
		}
	}

	/**
	 * Asks for pending transactions to be retried and returns a single result object. That object
	 * is serialized with its own toJsonString, like the receipts.
	 */
	private void requestRetryTransaction(final String jsonData, final GamebaseListener gamebaseListener) {
		try {
			Gamebase.Purchase.requestRetryTransaction(GamebaseEngine.getCurrentActivity(), new GamebaseDataCallback<PurchasableRetryTransactionResult> () {
				@Override
				public void onCallback(PurchasableRetryTransactionResult resultData, GamebaseException exception) { 
					String gamebaseResponseJsonData = "";
					// A null result is sent as an empty payload, with the callback's exception
					// passed through unchanged.
					if (resultData != null) gamebaseResponseJsonData = resultData.toJsonString();
					EngineMessage engineMessage = new Gson().fromJson(jsonData, new EngineMessage().getClass());
					gamebaseListener.onSendMessage(jsonData,
						new NativeMessage(engineMessage.scheme, engineMessage.handle, exception, gamebaseResponseJsonData, null));
				}
			});
		} catch (Exception exception) {
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
			EngineMessage engineMessage = new Gson().fromJson(jsonData, new EngineMessage().getClass());
			gamebaseListener.onSendMessage(jsonData, 
				GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, exception));
		}
	}

	/**
	 * Fetches the purchasable item list and answers with it as a Gson JSON array. It follows the
	 * same callback and error pattern as requestItemListOfNotConsumed.
	 */
	private void requestItemListPurchasable(final String jsonData, final GamebaseListener gamebaseListener) {
		try {
			Gamebase.Purchase.requestItemListPurchasable(GamebaseEngine.getCurrentActivity(), new GamebaseDataCallback<List<PurchasableItem>>() {
				@Override
				public void onCallback(List<PurchasableItem> listData, GamebaseException exception) {
					String gamebaseResponseJsonData = "";
					// The elements are PurchasableItem, not receipts, but serialization works the
					// same way: Gson builds an array, and a null list becomes "".
					if (listData != null) gamebaseResponseJsonData = new Gson().toJson(listData);
					EngineMessage engineMessage = new Gson().fromJson(jsonData, new EngineMessage().getClass());
					gamebaseListener.onSendMessage(jsonData,
						new NativeMessage(engineMessage.scheme, engineMessage.handle, exception, gamebaseResponseJsonData, null));
				}
			});
		} catch (Exception exception) {
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
			EngineMessage engineMessage = new Gson().fromJson(jsonData, new EngineMessage().getClass());
			gamebaseListener.onSendMessage(jsonData, 
				GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, exception));
		}
	}

	/**
	 * Same as requestItemListPurchasable, except it calls requestItemListAtIAPConsole. Both the
	 * result and the error reply go through the listener with the request's scheme and handle.
	 */
	private void requestItemListAtIAPConsole(final String jsonData, final GamebaseListener gamebaseListener) {
		try {
			Gamebase.Purchase.requestItemListAtIAPConsole(GamebaseEngine.getCurrentActivity(), new GamebaseDataCallback<List<PurchasableItem>> () {
				@Override
				public void onCallback(List<PurchasableItem> listData, GamebaseException exception) { 
					String gamebaseResponseJsonData = "";
					if (listData != null) gamebaseResponseJsonData = new Gson().toJson(listData);
					EngineMessage engineMessage = new Gson().fromJson(jsonData, new EngineMessage().getClass());
					gamebaseListener.onSendMessage(jsonData,
						new NativeMessage(engineMessage.scheme, engineMessage.handle, exception, gamebaseResponseJsonData, null));
				}
			});
		} catch (Exception exception) {
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
			EngineMessage engineMessage = new Gson().fromJson(jsonData, new EngineMessage().getClass());
			gamebaseListener.onSendMessage(jsonData, 
				GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, exception));
		}
	}

	/**
	 * Uses the whole nested jsonData string as the store code, without parsing it as JSON. It
	 * returns "" as the synchronous reply. There is no try block, so a parse failure in the outer
	 * message propagates to the caller.
	 */
	private String setStoreCode(final String jsonData, final GamebaseListener gamebaseListener) {
		EngineMessage engineMessage = new Gson().fromJson(jsonData, new EngineMessage().getClass());
		String storeCode = engineMessage.jsonData;
		Gamebase.Purchase.setStoreCode(storeCode);
		return "";
	}

	/**
	 * Returns the current store code straight to the synchronous caller. Both parameters are
	 * ignored.
	 */
	private String getStoreCode(final String jsonData, final GamebaseListener gamebaseListener) {
		return Gamebase.Purchase.getStoreCode();
	}

	/**
	 * Fetches the activated purchases as a list of receipts and serializes them with Gson into a
	 * JSON array. Any exception thrown by the call becomes a code-12001 error reply.
	 */
	private void requestActivatedPurchases(final String jsonData, final GamebaseListener gamebaseListener) {
		try {
			Gamebase.Purchase.requestActivatedPurchases(GamebaseEngine.getCurrentActivity(), new GamebaseDataCallback<List<PurchasableReceipt>>() {
				@Override
				public void onCallback(List<PurchasableReceipt> listData, GamebaseException exception) {
					String gamebaseResponseJsonData = "";
					// Unlike the single-receipt handlers, the list goes through Gson rather than
					// each receipt's toJsonString, so the fields written are those Gson reads from
					// the objects.
					if (listData != null) gamebaseResponseJsonData = new Gson().toJson(listData);
					EngineMessage engineMessage = new Gson().fromJson(jsonData, new EngineMessage().getClass());
					gamebaseListener.onSendMessage(jsonData,
						new NativeMessage(engineMessage.scheme, engineMessage.handle, exception, gamebaseResponseJsonData, null));
				}
			});
		} catch (Exception exception) {
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
			EngineMessage engineMessage = new Gson().fromJson(jsonData, new EngineMessage().getClass());
			gamebaseListener.onSendMessage(jsonData, 
				GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, exception));
		}
	}
}
