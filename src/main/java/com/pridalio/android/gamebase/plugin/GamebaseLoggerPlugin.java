/*
 * Connects the engine's logging requests to Gamebase.Logger. The constructor registers eight
 * asynchronous delegates, one per incoming route in GamebaseAPI. Each handler decodes the
 * EngineMessage envelope, then reads its nested jsonData: initialize reads a LoggerConfiguration,
 * the five level handlers read a message plus an optional userFields object, and setUserField
 * reads a key and a value. A parse failure is logged as a warning and the request is dropped, and
 * none of these handlers reply. Only setLoggerListener sends messages back, forwarding each logger
 * event on its own listener route with the envelope's handle.
 */
package com.pridalio.android.gamebase.plugin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;
import com.pridalio.android.gamebase.toastlogger.LoggerConfiguration;
import com.pridalio.android.gamebase.toastlogger.data.LogEntry;
import com.pridalio.android.gamebase.toastlogger.data.LogFilter;
import com.pridalio.android.gamebase.toastlogger.data.LoggerListener;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class GamebaseLoggerPlugin {
	private String domain;
	/**
	 * Prefix on the warning text logged when parsing or a logger call throws.
	 */
	private String prefix;

	/**
	 * Every route here is asynchronous and every handler returns void, so the engine never gets a
	 * direct return value.
	 */
	public GamebaseLoggerPlugin() {

		domain = GamebasePluginUtil.makeDomain(GamebaseLoggerPlugin.class.getSimpleName());
		prefix = GamebasePluginUtil.makePrefix(GamebaseLoggerPlugin.class.getSimpleName());

		// intialize
		DelegateManager.getInstance().addAsyncDelegate(GamebaseAPI.LOGGER_API_INITIALIZE,
				new DelegateManager.AsyncListener() {
					@Override
					public void onAsyncDelegate(final String jsonData, GamebaseListener gamebaseListener) {
						initialize(jsonData, gamebaseListener);
					}
				});

		// debug
		DelegateManager.getInstance().addAsyncDelegate(GamebaseAPI.LOGGER_API_DEBUG,
				new DelegateManager.AsyncListener() {
					@Override
					public void onAsyncDelegate(final String jsonData, GamebaseListener gamebaseListener) {
						debug(jsonData, gamebaseListener);
					}
				});

		// info
		DelegateManager.getInstance().addAsyncDelegate(GamebaseAPI.LOGGER_API_INFO,
				new DelegateManager.AsyncListener() {
					@Override
					public void onAsyncDelegate(final String jsonData, GamebaseListener gamebaseListener) {
						info(jsonData, gamebaseListener);
					}
				});

		// warning
		DelegateManager.getInstance().addAsyncDelegate(GamebaseAPI.LOGGER_API_WARN,
				new DelegateManager.AsyncListener() {
					@Override
					public void onAsyncDelegate(final String jsonData, GamebaseListener gamebaseListener) {
						warn(jsonData, gamebaseListener);
					}
				});

		// error
		DelegateManager.getInstance().addAsyncDelegate(GamebaseAPI.LOGGER_API_ERROR,
				new DelegateManager.AsyncListener() {
					@Override
					public void onAsyncDelegate(final String jsonData, GamebaseListener gamebaseListener) {
						error(jsonData, gamebaseListener);
					}
				});

		// fatal
		DelegateManager.getInstance().addAsyncDelegate(GamebaseAPI.LOGGER_API_FATAL,
				new DelegateManager.AsyncListener() {
					@Override
					public void onAsyncDelegate(final String jsonData, GamebaseListener gamebaseListener) {
						fatal(jsonData, gamebaseListener);
					}
				});

		// setUserField
		DelegateManager.getInstance().addAsyncDelegate(GamebaseAPI.LOGGER_API_SET_USER_FIELD,
				new DelegateManager.AsyncListener() {
					@Override
					public void onAsyncDelegate(final String jsonData, GamebaseListener gamebaseListener) {
						setUserField(jsonData, gamebaseListener);
					}
				});

		// setListener
		DelegateManager.getInstance().addAsyncDelegate(GamebaseAPI.LOGGER_API_SET_LISTENER,
				new DelegateManager.AsyncListener() {
					@Override
					public void onAsyncDelegate(final String jsonData, GamebaseListener gamebaseListener) {
						setLoggerListener(jsonData, gamebaseListener);
					}
				});
	}

	/**
	 * A missing jsonData passes a null configuration on to Gamebase.Logger.initialize, while
	 * jsonData that fails to parse aborts before initialization.
	 */
	private void initialize(final String jsonData, GamebaseListener gamebaseListener) {
		EngineMessage message = new Gson().fromJson(jsonData, new EngineMessage().getClass());
		LoggerConfiguration configuration;

		try {
			if (message.jsonData != null) {
				Type type = new TypeToken<LoggerConfiguration>() {
				}.getType();
				configuration = new Gson().fromJson(message.jsonData, type);
			} else {
				configuration = null;
			}
		} catch (Exception e) {
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(this.prefix, e.toString()));
			// Returning here skips initialization entirely when the configuration JSON cannot be
			// parsed.
			return;
		}

		try {
			// Runs against the activity GamebaseEngine reports as current; an exception is only
			// logged, not reported to the engine.
			Gamebase.Logger.initialize(GamebaseEngine.getCurrentActivity(), configuration);
		} catch (Exception e) {
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(this.prefix, e.toString()));
		}
	}

	/**
	 * Parses the message and fields, then chooses the logger overload. info, warn, error and fatal
	 * repeat these steps at their own level.
	 */
	private void debug(final String jsonData, GamebaseListener gamebaseListener) {
		EngineMessage message = new Gson().fromJson(jsonData, new EngineMessage().getClass());

		String logMessage;
		Map<String, String> userFields;

		try {
			// new JSONObject throws on malformed text, which the catch turns into a logged warning
			// and no log entry.
			JSONObject jsonObject = new JSONObject(message.jsonData);
			// optString yields an empty string when "message" is absent, so the entry is still
			// logged with empty text.
			logMessage = jsonObject.optString("message");
			// optJSONObject returns null when userFields is missing or not an object, and
			// toUserFields passes that null on.
			userFields = toUserFields(jsonObject.optJSONObject("userFields"));
		} catch (Exception e) {
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(this.prefix, e.toString()));
			return;
		}

		// An absent or empty field map selects the single-argument overload, e.g.
		// {"message":"hi","userFields":{}} ends in debug("hi").
		if (userFields != null && userFields.size() > 0) {
			Gamebase.Logger.debug(logMessage, userFields);
        } else {
            Gamebase.Logger.debug(logMessage);
        }
	}

	/**
	 * Same parse-and-dispatch steps as debug, sent to the info level.
	 */
	private void info(final String jsonData, GamebaseListener gamebaseListener) {
		EngineMessage message = new Gson().fromJson(jsonData, new EngineMessage().getClass());

		String logMessage;
		Map<String, String> userFields;

		try {
			JSONObject jsonObject = new JSONObject(message.jsonData);
			logMessage = jsonObject.optString("message");
			userFields = toUserFields(jsonObject.optJSONObject("userFields"));
		} catch (Exception e) {
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(this.prefix, e.toString()));
			return;
		}

        if (userFields != null && userFields.size() > 0) {
            Gamebase.Logger.info(logMessage, userFields);
        } else {
		    Gamebase.Logger.info(logMessage);
        }
	}

	/**
	 * Same parse-and-dispatch steps as debug, sent to the warn level.
	 */
	private void warn(final String jsonData, GamebaseListener gamebaseListener) {
		EngineMessage message = new Gson().fromJson(jsonData, new EngineMessage().getClass());

		String logMessage;
		Map<String, String> userFields;

		try {
			JSONObject jsonObject = new JSONObject(message.jsonData);
			logMessage = jsonObject.optString("message");
			userFields = toUserFields(jsonObject.optJSONObject("userFields"));
		} catch (Exception e) {
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(this.prefix, e.toString()));
			return;
		}

        if (userFields != null && userFields.size() > 0) {
            Gamebase.Logger.warn(logMessage, userFields);
        } else {
		    Gamebase.Logger.warn(logMessage);
        }
	}

	/**
	 * Same parse-and-dispatch steps as debug, sent to the error level.
	 */
	private void error(final String jsonData, GamebaseListener gamebaseListener) {
		EngineMessage message = new Gson().fromJson(jsonData, new EngineMessage().getClass());

		String logMessage;
		Map<String, String> userFields;

		try {
			JSONObject jsonObject = new JSONObject(message.jsonData);
			logMessage = jsonObject.optString("message");
			userFields = toUserFields(jsonObject.optJSONObject("userFields"));
		} catch (Exception e) {
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(this.prefix, e.toString()));
			return;
		}

        if (userFields != null && userFields.size() > 0) {
            Gamebase.Logger.error(logMessage, userFields);
        } else {
		    Gamebase.Logger.error(logMessage);
        }
	}

	/**
	 * Same parse-and-dispatch steps as debug, sent to the fatal level.
	 */
	private void fatal(final String jsonData, GamebaseListener gamebaseListener) {
		EngineMessage message = new Gson().fromJson(jsonData, new EngineMessage().getClass());

		String logMessage;
		Map<String, String> userFields;

		try {
			JSONObject jsonObject = new JSONObject(message.jsonData);
			logMessage = jsonObject.optString("message");
			userFields = toUserFields(jsonObject.optJSONObject("userFields"));
		} catch (Exception e) {
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(this.prefix, e.toString()));
			return;
		}

        if (userFields != null && userFields.size() > 0) {
            Gamebase.Logger.fatal(logMessage, userFields);
        } else {
		    Gamebase.Logger.fatal(logMessage);
        }
	}

	/**
	 * Missing "key" or "value" become empty strings through optString and are still passed to
	 * setUserField; only unparsable JSON stops the call.
	 */
	private void setUserField(final String jsonData, GamebaseListener gamebaseListener) {
		EngineMessage message = new Gson().fromJson(jsonData, new EngineMessage().getClass());

		String key;
		String value;

		try {
			JSONObject jsonObject = new JSONObject(message.jsonData);
			key = jsonObject.optString("key");
			value = jsonObject.optString("value");
		} catch (Exception e) {
			Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(this.prefix, e.toString()));
			return;
		}

		Gamebase.Logger.setUserField(key, value);
	}

	/**
	 * Installs a listener that reports each logger event back to the engine. The closure keeps
	 * jsonData and gamebaseListener for as long as the listener stays installed, and each event
	 * decodes the envelope again to get its handle.
	 */
	private void setLoggerListener(final String jsonData, final GamebaseListener gamebaseListener) {
		Gamebase.Logger.setLoggerListener(new LoggerListener() {
			@Override
			public void onSuccess(LogEntry logEntry) {
				EngineMessage message = new Gson().fromJson(jsonData, new EngineMessage().getClass());
				// Success sends the entry's toString text as data, with no error and no extra.
				gamebaseListener.onSendMessage(jsonData,
						new NativeMessage(GamebaseAPI.LOGGER_API_LISTENER_ON_SUCCESS, message.handle, null, logEntry.toString(), null));
			}

			@Override
			public void onFilter(LogEntry logEntry, LogFilter logFilter) {
				EngineMessage message = new Gson().fromJson(jsonData, new EngineMessage().getClass());
				// A filtered entry also sends the filter's toString text in the extra slot.
				gamebaseListener.onSendMessage(jsonData,
						new NativeMessage(GamebaseAPI.LOGGER_API_LISTENER_ON_FILTER, message.handle, null, logEntry.toString(), logFilter.toString()));
			}

			@Override
			public void onSave(LogEntry logEntry) {
				EngineMessage message = new Gson().fromJson(jsonData, new EngineMessage().getClass());
				// A saved entry is reported like a success but on its own route.
				gamebaseListener.onSendMessage(jsonData,
						new NativeMessage(GamebaseAPI.LOGGER_API_LISTENER_ON_SAVE, message.handle, null, logEntry.toString(), null));
			}

			@Override
			public void onError(LogEntry logEntry, GamebaseException e) {
				EngineMessage message = new Gson().fromJson(jsonData, new EngineMessage().getClass());
				// On error the exception travels both as the error and, through getMessage, as the
				// extra text.
				gamebaseListener.onSendMessage(jsonData,
						new NativeMessage(GamebaseAPI.LOGGER_API_LISTENER_ON_ERROR, message.handle, e, logEntry.toString(), e.getMessage()));
			}
		});
	}

	/**
	 * The engine's user fields as the string map that Gamebase.Logger's field overloads take;
	 * null when there are none.
	 */
	private static Map<String, String> toUserFields(JSONObject fields) {
		// TypeToken keeps the generic Map<String, String> type, which a plain class token would
		// lose.
		Type type = new TypeToken<Map<String, String>>() {
		}.getType();
		// Round-trips the object through its JSON text, e.g. {"level":3} becomes a map from
		// "level" to "3". A nested object or array value makes Gson throw, and the caller's catch
		// turns that into a warning and a skipped entry.
		return fields == null ? null : new Gson().<Map<String, String>>fromJson(fields.toString(), type);
	}

	/**
	 * Plugin API for Logger
	 */
	private class GamebaseAPI {

		/**
		 * Incoming routes, each bound to one handler by the constructor.
		 */
		public static final String LOGGER_API_INITIALIZE = "gamebase://loggerInitialize";
		public static final String LOGGER_API_DEBUG = "gamebase://loggerDebug";
		public static final String LOGGER_API_INFO = "gamebase://loggerInfo";
		public static final String LOGGER_API_WARN = "gamebase://loggerWarn";
		public static final String LOGGER_API_ERROR = "gamebase://loggerError";
		public static final String LOGGER_API_FATAL = "gamebase://loggerFatal";
		public static final String LOGGER_API_SET_USER_FIELD = "gamebase://loggerSetUserField";
		public static final String LOGGER_API_SET_LISTENER = "gamebase://loggerSetListener";
		/**
		 * The four listener routes are outgoing only: they label messages sent back to the engine
		 * and have no registered delegate.
		 */
		public static final String LOGGER_API_LISTENER_ON_SUCCESS = "gamebase://loggerListenerOnSuccess";
		public static final String LOGGER_API_LISTENER_ON_FILTER = "gamebase://loggerListenerOnFilter";
		public static final String LOGGER_API_LISTENER_ON_SAVE = "gamebase://loggerListenerOnSave";
		public static final String LOGGER_API_LISTENER_ON_ERROR = "gamebase://loggerListenerOnError";
	}
}
