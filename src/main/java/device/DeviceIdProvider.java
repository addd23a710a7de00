package device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Identifiant de cette installation : un UUID créé une fois et gardé dans les préférences
 */
public class DeviceIdProvider {

    private final Context context;

    public DeviceIdProvider(Context context) {
        this.context = context;
    }

    public UUID getUuid() {
        SharedPreferences pref = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
        String uuid = pref.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            pref.edit().putString("uuid", uuid).apply();
        }
        return UUID.fromString(uuid);
    }
}
