/*
 * Maps a gateway JSON object to a typed result; ReflectiveParser creates the target with its
 * no-argument constructor and sets each public field from the JSON key of the same name.
 */
package com.symetor.onlinechat.network;

import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.Logger;

import java.lang.reflect.Field;

import org.json.JSONObject;

public abstract interface ResponseParser<T>
{
  public abstract T parse(JSONObject object)
    throws FrameworkException;

  public static class ReflectiveParser<T>
    implements ResponseParser<T>
  {
    private static final String TAG = ReflectiveParser.class.getSimpleName();
    private Class<T> type;

    public ReflectiveParser(Class<T> type)
    {
      this.type = type;
    }

    @Override
    public T parse(JSONObject object)
      throws FrameworkException
    {
      try
      {
        T instance = this.type.newInstance();
        Field[] fields = this.type.getFields();
        if ((fields != null) && (fields.length > 0))
        {
          for (Field field : fields)
          {
            try
            {
              // A missing key gives null, which replaces initial values such as empty strings and
              // fails on primitive fields; any failed set is logged and that field keeps its
              // previous value.
              field.set(instance, object.opt(field.getName()));
            }
            catch (Throwable e)
            {
              Logger.warn(TAG, "Failed to set [" + field.getName() + "]", e);
            }
          }
        }
        return instance;
      }
      catch (Throwable e)
      {
        Logger.error(TAG, "Failed to parse", e);
        throw new FrameworkException("非法响应");
      }
    }
  }
}
