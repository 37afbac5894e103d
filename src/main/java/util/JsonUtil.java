/*
 * Static helpers that turn JSON text into a given class, and objects back into JSON text, both
 * through one ObjectMapper built once when the class loads.
 */
package util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON reading and writing on one shared mapper; unknown input fields are skipped.
 */
public class JsonUtil {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * Jackson throws JsonProcessingException when the text is malformed or holds values that do
     * not fit clazz.
     */
    public static <T> T deserialize(String json, Class<T> clazz) throws JsonProcessingException {
        return MAPPER.readValue(json, clazz);
    }

    public static String serialize(Object object) throws JsonProcessingException {
        return MAPPER.writeValueAsString(object);
    }
}
