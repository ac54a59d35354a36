/*
 * Plugs into Retrofit as the JSON converter for both directions, sharing one Gson instance.
 * Responses are parsed straight into the declared return type with Gson's adapter. Requests are
 * serialized with Gson, then rebuilt as a PostJson: the post_key_id_token entry is dropped, a
 * missing post_key_timestamp becomes "-", and the nested post_key_data JSON is replaced by its
 * Base64 text. A post_key_checksum is then added, computed from that Base64 text and a token built
 * from the language and timestamp. Because of this order, the checksum covers the encoded data and
 * the final timestamp value.
 */
package pt.wm.triviaquiz.api;

import android.util.Base64;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import pt.wm.triviaquiz.json.PostJson;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**************************************************************************************************************************
 *																														  *
 *		Creates a Retrofit converter which serializes parse data classes to json which is then sent as bytes.			  *
 *																														  *
 **************************************************************************************************************************/
public final class SynoTorConverterFactory extends Converter.Factory {
	/**
	 * Uses a Gson with default settings; call create(Gson) to supply custom settings.
	 */
	public static SynoTorConverterFactory create() {
		return create(new Gson());
	}

	public static SynoTorConverterFactory create(Gson gson) {
		return new SynoTorConverterFactory(gson);
	}

	private final Gson gson;

	/**
	 * Rejecting null here lets both converters use the shared gson without checking it.
	 */
	private SynoTorConverterFactory(Gson gson) {
		if (gson == null)
			throw new NullPointerException("gson == null");
		this.gson = gson;
	}

	@Override
	public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
		TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
		return new GsonResponseBodyConverter<>(adapter);
	}

	@Override
	public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
		TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
		return new GsonRequestBodyConverter<>(gson, adapter);
	}

	static final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
		private final TypeAdapter<T> adapter;

		GsonResponseBodyConverter(TypeAdapter<T> adapter) {
			this.adapter = adapter;
		}

		@Override
		public T convert(ResponseBody value) throws IOException {
			try {
				return adapter.fromJson(value.charStream());
			} finally {
				value.close();
			}
		}
	}

	/************************************************************************************************************************
	*																														*
	*		Serializes the body, then Base64-encodes post_key_data and adds its checksum.									*
	*																														*
	************************************************************************************************************************/
	static final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
		private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
		private static final Charset UTF_8 = Charset.forName("UTF-8");

		private final Gson gson;
		private final TypeAdapter<T> adapter;

		GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
			this.gson = gson;
			this.adapter = adapter;
		}

		@Override
		public RequestBody convert(T value) throws IOException {
			// First pass: the adapter writes plain JSON into an in-memory okio Buffer as UTF-8.
			Buffer buffer = new Buffer();
			Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
			JsonWriter jsonWriter = gson.newJsonWriter(writer);

			adapter.write(jsonWriter, value);
			// Closing flushes the OutputStreamWriter; without it, characters still held in the
			// writer would be missing from the buffer read below.
			jsonWriter.close();

			try {
				PostJson pj = new PostJson(buffer.readUtf8());

				String dataJson = "";
				String checksum = "";

				// The token key is removed before the checksum is made, so it is never sent in the
				// body.
				if(pj.has("post_key_id_token")) {
					pj.remove("post_key_id_token");
				}

				// When no timestamp was serialized, "-" is stored, and that is the value
				// buildToken receives below.
				if(pj.has("post_key_timestamp") == false) {
					pj.put("post_key_timestamp", "-");
				}

				// Without data the checksum stays "", and an empty post_key_checksum is still
				// added below.
				if (pj.has("post_key_data") && pj.get("post_key_data") != null) {

					// NO_WRAP keeps the Base64 on one line. For example, data {"a":1} becomes the
					// UTF-8 bytes of that text and then "eyJhIjoxfQ==".
					dataJson = Base64.encodeToString(pj.getElement("post_key_data").toString().getBytes("UTF-8"), Base64.NO_WRAP);
					pj.put("post_key_data", dataJson);
					// The hash is taken over the encoded string, so any change to the encoding
					// flags also changes the checksum.
					checksum = API.createHash(dataJson, API.buildToken(pj.getString("post_key_language"), pj.getString("post_key_timestamp")), true);
				}


				pj.put("post_key_checksum", checksum);

				// Every backslash-quote pair in the PostJson text becomes a bare quote before
				// sending.
				String jsonString = pj.toString().replace("\\\"", "\"");

				// A new buffer replaces the first one, which readUtf8 has already drained.
				buffer = new Buffer();
				writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);

				writer.write(jsonString);
				writer.close();
			} catch (Exception e) {
				e.printStackTrace();
				throw new IOException(e);
			}

			// The body is the second buffer's bytes, labelled application/json in UTF-8.
			return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
		}
	}
}
