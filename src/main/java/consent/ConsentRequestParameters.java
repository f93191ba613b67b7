/*
 * Debug settings for a consent request, fixed at build time. The builder collects hashed
 * test-device ids and a debug geography. Build marks the device as a debug device when
 * zzct.zza(true) holds, when the ids contain zzcl.zza(context), or when the builder's debugDevice
 * flag is set.
 */
package consent;

import android.content.Context;

import com.google.android.gms.internal.consent_sdk.zzcl;
import com.google.android.gms.internal.consent_sdk.zzct;

import java.util.ArrayList;
import java.util.List;

public class ConsentRequestParameters
{
  public static final int DEBUG_GEOGRAPHY_EEA = 1;

  private final boolean debugDevice;
  private final int debugGeography;

  ConsentRequestParameters(boolean debugDevice, Builder builder, ConsentRequestParametersTag tag)
  {
    this.debugDevice = debugDevice;

    this.debugGeography = Builder.getDebugGeography(builder);
  }

  public int getDebugGeography()
  {
    return debugGeography;
  }

  public boolean isDebugDevice()
  {
    return debugDevice;
  }

  public static class Builder
  {
    private final List testDeviceIds = new ArrayList();
    private final Context context;
    /**
     * Stays 0 unless setDebugGeography is called; DEBUG_GEOGRAPHY_EEA is 1.
     */
    private int debugGeography = 0;
    private boolean debugDevice;

    public Builder(Context context)
    {
      // Keeps the application context rather than the one passed in, so an Activity given here is
      // not retained by the builder.
      this.context = context.getApplicationContext();
    }

    static int getDebugGeography(Builder builder)
    {
      return builder.debugGeography;
    }

    public Builder addTestDeviceHashedId(String deviceHashId)
    {
      testDeviceIds.add(deviceHashId);
      return this;
    }

    public ConsentRequestParameters build()
    {
      boolean deviceIsTestDevice = zzct.zza(true) || testDeviceIds.contains(zzcl.zza(context)) || debugDevice;

      return new ConsentRequestParameters(deviceIsTestDevice, this, null);
    }

    public Builder setDebugGeography(int debugGeography)
    {
      this.debugGeography = debugGeography;
      return this;
    }
  }
}
