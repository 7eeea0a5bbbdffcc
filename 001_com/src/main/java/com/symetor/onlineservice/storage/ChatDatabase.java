/*
 * Persists chats, their participants and their messages in a local SQLite database behind the
 * ChatStorage operations. The constructor opens or creates the database and schema. saveChat and
 * saveMessage upsert rows and write the assigned row id back into the object passed in. The find
 * methods rebuild ChatState and ChatMessage objects from rows. Participant ids, names and
 * features, and message sender ids, pass through encrypt2 on the way in and decrypt2 on the way
 * out, so lookups by participant id compare encrypted text. All methods share the one writable
 * handle opened in the constructor.
 */
package com.symetor.onlineservice.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.symetor.common.param.CryptoUtil2;
import com.symetor.onlineservice.model.ChatContact;
import com.symetor.onlineservice.model.ChatMessage;
import com.symetor.onlineservice.model.ChatState;
import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite-backed store on "online_service.db": chats (t_chat), their participants (t_participant,
 * linked by t_chat_participant) and messages (t_message).
 */
public class ChatDatabase implements ChatStorage {
    private static final String TAG = ChatDatabase.class.getSimpleName();
    /**
     * Single writable handle, opened once in the constructor and used by every method; nothing in
     * this class closes it.
     */
    private SQLiteDatabase database = null;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3Mjk4");
    }

    public ChatDatabase(Context context) {
        // The helper's onCreate runs only when the database file does not exist yet; the schema
        // version is 1, so onUpgrade is reached only after that number is raised.
        SQLiteOpenHelper mCocktailTableOpenHelper = new SQLiteOpenHelper(context, "online_service.db", null, 1) {

            @Override
            public void onCreate(SQLiteDatabase db) {
                // INTEGER PRIMARY KEY makes id an alias of the SQLite rowid, so inserting a null
                // id lets SQLite assign the next id, and insertWithOnConflict returns it.
                db.execSQL("CREATE TABLE t_chat (id INTEGER PRIMARY KEY, session_id TEXT, creation_time INTEGER,"
                        + " type INTEGER, state INTEGER, last_chatting_time INTEGER)");
                // The id column holds the encrypted participant id, so participants are keyed and
                // joined by their encrypted form.
                db.execSQL("CREATE TABLE t_participant (id TEXT PRIMARY KEY, name TEXT, type INTEGER, features TEXT)");
                // The composite key keeps each chat/participant link unique, so saving the same
                // chat again replaces links instead of duplicating them.
                db.execSQL("CREATE TABLE t_chat_participant (chat_id INTEGER, participant_id TEXT,"
                        + " PRIMARY KEY (chat_id, participant_id))");
                db.execSQL("CREATE TABLE t_message (id INTEGER PRIMARY KEY, chat_id INTEGER, sender_id TEXT,"
                        + " sending_time INTEGER, previous_time INTEGER, direction INTEGER, type INTEGER, content TEXT,"
                        + " state INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase databa, int oldVersion, int newVersion) {}
        };
        // Opens the database at construction time, running onCreate first when needed; an open
        // failure is thrown out of the constructor.
        database = mCocktailTableOpenHelper.getWritableDatabase();
    }


    @Override
    public void saveChat(ChatState chat) throws FrameworkException {
        ContentValues values = new ContentValues();

        // A null id lets SQLite assign a new row id; an existing id makes CONFLICT_REPLACE delete
        // and reinsert that chat row.
        values.put("id", chat.id);
        values.put("session_id", chat.key);
        // Columns and fields pair differently than their names suggest: lastActive goes to
        // creation_time, status to type, flags to state. cursorToChat reads them back with the
        // same pairing, so both must change together.
        values.put("creation_time", chat.lastActive);
        values.put("type", chat.status);
        values.put("state", chat.flags);
        values.put("last_chatting_time", chat.updatedAt);

        // The chat row is written before the links because the link rows below need the id
        // assigned here.
        long id = database.insertWithOnConflict("t_chat", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (id != -1) {
            chat.id = id;
        }

        Logger.debug(TAG, "saveChat-participants[" + chat.recordsByKey.size() + "]");
        if (chat.recordsByKey != null && !chat.recordsByKey.isEmpty()) {
            for (ChatContact p : chat.recordsByKey.values()) {
                values.clear();
                // The finders match on encrypt2 of the id they are given, so a stored link is
                // found only if encrypt2 yields the same text for the same input every time.
                String contactId = encrypt2(p.id);
                String contactName = encrypt2(p.name);
                String contactFeatures = encrypt2(p.featuresJson());

                values.put("id", contactId);
                values.put("name", contactName);
                values.put("type", p.type);
                values.put("features", contactFeatures);

                // With a TEXT primary key the returned value is the SQLite rowid, not the
                // participant id.
                long pkey = database.insertWithOnConflict("t_participant", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (pkey != -1) {
                }

                values.clear();
                // chat.id here is the value updated from the chat insert above.
                values.put("chat_id", chat.id);
                values.put("participant_id", contactId);
                database.insertWithOnConflict("t_chat_participant", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
    }

    /**
     * Maps only the current row; participants are not loaded here, and the finders add them
     * afterwards into recordsByKey.
     */
    private ChatState cursorToChat(Cursor cursor) {
        ChatState chat = new ChatState();

        chat.id = cursor.getLong(cursor.getColumnIndex("id"));
        chat.status = cursor.getInt(cursor.getColumnIndex("type"));
        chat.flags = cursor.getInt(cursor.getColumnIndex("state"));
        chat.key = cursor.getString(cursor.getColumnIndex("session_id"));
        chat.lastActive = cursor.getLong(cursor.getColumnIndex("creation_time"));
        chat.updatedAt = cursor.getLong(cursor.getColumnIndex("last_chatting_time"));

        Logger.debug(TAG, chat.toString());

        return chat;
    }

    /**
     * Reads the current row and decrypts sender_id back to plain text; content is taken exactly as
     * stored.
     */
    private ChatMessage cursorToMessage(Cursor cursor) {
        ChatMessage message = new ChatMessage();

        message.id = cursor.getLong(cursor.getColumnIndex("id"));
        message.chatId = cursor.getLong(cursor.getColumnIndex("chat_id"));
        message.senderId = cursor.getString(cursor.getColumnIndex("sender_id"));
        message.senderId = decrypt2(message.senderId);
        message.sendingTime = cursor.getLong(cursor.getColumnIndex("sending_time"));
        message.previousTime = cursor.getLong(cursor.getColumnIndex("previous_time"));
        message.direction = cursor.getInt(cursor.getColumnIndex("direction"));
        message.type = cursor.getInt(cursor.getColumnIndex("type"));
        message.content = cursor.getString(cursor.getColumnIndex("content"));
        message.state = cursor.getInt(cursor.getColumnIndex("state"));

        Logger.debug(TAG, message.toString());
        return message;
    }

    /**
     * Returns at most 10 messages of the chat, newest first. chat.cachedId acts as the paging
     * cursor: each call keeps only ids below it, then sets it to the smallest id returned. Example
     * with ids 1 to 25 and cachedId null: the first call returns 25..16 and sets 16, the next
     * returns 15..6, then 5..1 with cachedId 1. The call after that returns an empty list and sets
     * 0. Returns null when chat is null.
     */
    @Override
    public List<ChatMessage> findMessages2(ChatState chat, int size) throws FrameworkException {
        if (chat == null) {
            return null;
        }

        Logger.debug(TAG, String.format("findMessages(%s, %s)...", chat.id, chat.cachedId));

        List<ChatMessage> messages = new ArrayList<>();

        // Pages backwards from the last loaded message id, skipping direction 2
        List<String> args = new ArrayList<>();
        StringBuilder sbSql = new StringBuilder();
        sbSql.append("SELECT * FROM t_message where chat_id = ? AND direction != ?");
        args.add(chat.id.toString());
        args.add(Integer.toString(2));

        // A null cachedId means no page has been loaded yet, so no upper bound is applied.
        if (chat.cachedId != null) {
            sbSql.append(" AND id < " + "? ");
            args.add(chat.cachedId.toString());
        }

        sbSql.append(" ORDER BY id DESC LIMIT " + String.valueOf(10));
        sbSql.append(" OFFSET " + String.valueOf(0));

        String sbql = sbSql.toString();
        Logger.debug(TAG, String.format("findMessages sql[%s]", sbql));

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sbql, args.toArray(new String[args.size()]));

            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                ChatMessage message = cursorToMessage(cursor);
                messages.add(message);
            }
            // Rows arrive in descending id order, so the last one holds the smallest id and bounds
            // the next page. An empty page stores 0, so later calls filter on id < 0.
            if (!messages.isEmpty()) {
                chat.cachedId = messages.get(messages.size() - 1).id;
            } else {
                chat.cachedId = new Long(0);
            }

        } catch (Throwable t) {
            Logger.error(TAG, "Failed to findMessages(" + chat.id + ", " + 1 + ")", t);
            // Any query or mapping failure is rethrown wrapped in FrameworkException, and finally
            // still closes the cursor.
            throw new FrameworkException(t);
        } finally {
            if (cursor != null) cursor.close();
        }
        return messages;
    }

    @Override
    public void saveMessage(ChatMessage message) throws FrameworkException {
        ContentValues values = new ContentValues();

        values.put("id", message.id);
        values.put("chat_id", message.chatId);
        values.put("sender_id", encrypt2(message.senderId));
        values.put("sending_time", message.sendingTime);
        values.put("previous_time", message.previousTime);
        values.put("direction", message.direction);
        values.put("type", message.type);
        values.put("content", message.content);
        values.put("state", message.state);

        long id = database.insertWithOnConflict("t_message", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (id != -1) {
            message.id = id;
        }
    }

    /**
     * Counts messages of the chat whose state is 3. A null chatId fails inside the try and comes
     * out as FrameworkException.
     */
    @Override
    public int countUnread(Long chatId) throws FrameworkException {
        int count = 0;

        String sql = "SELECT COUNT(*) AS total FROM t_message where chat_id = ? AND state = ?";
        Logger.debug(TAG, String.format("queryUnreadCount sql[%s]", sql));

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{
                    chatId.toString(),
                    Integer.toString(3)});

            // COUNT(*) always yields one row, giving 0 for no matches; the empty-cursor check
            // returns 0 if no row is present.
            cursor.moveToFirst();
            if (cursor.isAfterLast()) {
                return count;
            }

            count = cursor.getInt(cursor.getColumnIndex("total"));
        } catch (Throwable t) {
            Logger.error(TAG, "Failed to queryUnreadCount(" + chatId + ")", t);
            throw new FrameworkException(t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Looks up a chat of type 1 linked to both given ids, comparing them in encrypted form. Only
     * the first matching row is used, and with no ORDER BY, which row comes first is not defined
     * when several match. When a chat is found, its participants are loaded into recordsByKey;
     * otherwise the result is null.
     */
    @Override
    public ChatState findChatBetween(String recipientId, String sessionId) throws FrameworkException {
        Logger.debug(TAG, String.format("findChat(%s, %s)...", recipientId, sessionId));
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM t_chat a WHERE a.type = ?");
        sql.append(" AND EXISTS (SELECT * FROM t_chat_participant b WHERE a.id = b.chat_id AND b.participant_id = ?)");
        sql.append(" AND EXISTS (SELECT * FROM t_chat_participant c WHERE a.id = c.chat_id AND c.participant_id = ?)");

        String statement = sql.toString();
        Logger.debug(TAG, String.format("findChat sql[%s]", statement));

        Cursor cursor = null;
        Cursor participantCursor = null;
        ChatState chat = null;
        try {
            cursor = database.rawQuery(statement, new String[]{
                    Integer.toString(1),
                    encrypt2(recipientId),
                    encrypt2(sessionId)});

            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                chat = cursorToChat(cursor);
            }
            if (chat != null) {
                sql.setLength(0);
                // Selects every participant linked to the found chat through t_chat_participant.
                sql.append("SELECT * FROM t_participant a WHERE EXISTS (SELECT * FROM t_chat_participant b WHERE a.id = b.participant_id AND b.chat_id = ?)");
                statement = sql.toString();

                participantCursor = database.rawQuery(statement, new String[]{
                        chat.id.toString()});
                participantCursor.moveToFirst();
                if (!participantCursor.isAfterLast()) {
                    ChatContact p =null;
                    do {
                        // The contact is built from the decrypted features text, then its id, name
                        // and type are overwritten from their own columns. recordsByKey is keyed
                        // by the decrypted id.
                        p = ChatContact.parseFeatures(decrypt2(participantCursor.getString(participantCursor.getColumnIndex("features"))));
                        p.id = participantCursor.getString(participantCursor.getColumnIndex("id"));
                        p.id = decrypt2(p.id);
                        p.name = participantCursor.getString(participantCursor.getColumnIndex("name"));
                        p.name = decrypt2(p.name);
                        p.type = participantCursor.getInt(participantCursor.getColumnIndex("type"));

                        chat.recordsByKey.put(p.id, p);
                        Logger.debug(TAG, "load Participant" + p.name);
                    } while (participantCursor.moveToNext());
                }
            }
        } catch (Throwable t) {
            Logger.error(TAG, "Failed to findChat(" + recipientId + "," + sessionId + ")", t);
            // A failure in either query is rethrown as FrameworkException; finally closes
            // whichever of the two cursors was opened.
            throw new FrameworkException(t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (participantCursor != null) {
                participantCursor.close();
            }
        }

        return chat;
    }

    /**
     * Works like findChatBetween but matches a chat of the given type linked to one participant
     * id, which is encrypted before comparing.
     */
    @Override
    public ChatState findChatByTypeAndParticipant(String sessionId, int type) throws FrameworkException {
        Logger.debug(TAG, String.format("findChat(%s,%s)...", sessionId, type));
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM t_chat a WHERE a.type = ?");
        sql.append(" AND EXISTS (SELECT * FROM t_chat_participant b WHERE a.id = b.chat_id AND b.participant_id = ?)");

        String statement = sql.toString();
        Logger.debug(TAG, String.format("findChat sql[%s]", statement));

        Cursor cursor = null;
        Cursor participantCursor = null;
        ChatState chat = null;
        try {
            cursor = database.rawQuery(statement, new String[]{
                    Integer.toString(type),
                    encrypt2(sessionId)});
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                chat = cursorToChat(cursor);
            }
            if (chat != null) {
                sql.setLength(0);
                sql.append("SELECT * FROM t_participant a WHERE EXISTS (SELECT * FROM t_chat_participant b WHERE a.id = b.participant_id AND b.chat_id = ?)");
                statement = sql.toString();

                participantCursor = database.rawQuery(statement, new String[]{
                        chat.id.toString()});
                participantCursor.moveToFirst();
                if (!participantCursor.isAfterLast()) {
                    ChatContact p = null;
                    do {
                        // Same order as in findChatBetween: features first, then the id and name
                        // columns overwrite the parsed values.
                        p = ChatContact.parseFeatures(decrypt2(participantCursor.getString(participantCursor.getColumnIndex("features"))));
                        p.id = participantCursor.getString(participantCursor.getColumnIndex("id"));
                        p.id = decrypt2(p.id);
                        p.name = participantCursor.getString(participantCursor.getColumnIndex("name"));
                        p.name = decrypt2(p.name);
                        p.type = participantCursor.getInt(participantCursor.getColumnIndex("type"));

                        chat.recordsByKey.put(p.id, p);
                        Logger.debug(TAG, "load Participant" + p.name);
                    } while (participantCursor.moveToNext());
                }
            }
        } catch (Throwable t) {
            Logger.error(TAG, "Failed to findChat(" + sessionId + "," + type + ")", t);
            throw new FrameworkException(t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (participantCursor != null) {
                participantCursor.close();
            }
        }

        return chat;
    }

    /**
     * Errors are logged and swallowed, so callers get no signal of a failed delete; a null
     * messageId is caught the same way.
     */
    @Override
    public void deleteMessage2(Long messageId) {
        Logger.debug(TAG, String.format("deleteMessage(%s)...", messageId));
        try {
            database.delete("t_message", "id=?", new String[]{messageId.toString()});
        } catch (Throwable t) {
            Logger.error(TAG, "Failed to deleteMessage(" + messageId + ")", t);
        }
    }

    @Override
    public void markPendingMessages() {
        // Messages still in state 0 are moved to state 2
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE t_message SET state = ");
        sql.append(2);
        sql.append(" WHERE state = ");
        sql.append(0);

        database.execSQL(sql.toString());
    }

    /**
     * Each table is cleared in its own try, so a failed delete is logged and the rest still run.
     * Messages and links go before participants and chats.
     */
    @Override
    public void clearAll() {
        try {
            database.delete("t_message", null, null);
        } catch (Throwable t) {
            Logger.error(TAG, "Failed to clear messages", t);
        }

        try {
            database.delete("t_chat_participant", null, null);
        } catch (Throwable t) {
            Logger.error(TAG, "Failed to clear chat participants", t);
        }

        try {
            database.delete("t_participant", null, null);
        } catch (Throwable t) {
            Logger.error(TAG, "Failed to clear participants", t);
        }

        try {
            database.delete("t_chat", null, null);
        } catch (Throwable t) {
            Logger.error(TAG, "Failed to clear chats", t);
        }
    }

    /**
     * Returns null or empty input unchanged. On an encryption error it logs a warning and returns
     * the plain input, so that value is then stored unencrypted.
     */
    private String encrypt2(String value) {
        String result = value;
        if (!TextUtils.isEmpty(value)) {
            try {
                result = CryptoUtil2.encrypt(value);
            } catch (Exception exception) {
                String exceptionString = String.format("Failed to encrypt(%s), [%s]", value, exception.toString());
                Logger.warn(TAG, exceptionString);
            }
        }
        return result;
    }

    /**
     * Empty input passes through, and a decryption failure returns the stored text unchanged, so
     * values that were written unencrypted still read back.
     */
    private String decrypt2(String value) {
        String resultString = value;

        if (!TextUtils.isEmpty(value)) {
            try {
                resultString = CryptoUtil2.decrypt(value);
            } catch (Exception exception) {
                String exceptionString = String.format("Failed to decrypt(%s), [%s]", value, exception.toString());
                Logger.warn(TAG, exceptionString);
            }
        }
        return resultString;
    }
}
