/*
 * Fixes the base URL of HTTP jobs by resolving the ':same02-api:' alias through Urls; everything
 * else about the job comes from BaseHttpJob.
 */
package com.qualavan.android.v2.module.bind.http;

import com.qualavan.android.http.Urls;
import com.qualavan.base.bean.BaseObject;
import com.qualavan.base.job.BaseHttpJob;

/**
 * A job sent to the same02 API host, the one the ":same02-api:" prefix of HttpAPI stands for.
 */
public abstract class BaseSame02HttpJob<O extends BaseObject> extends BaseHttpJob<O> {

    @Override
    protected String getBaseUrl() {
        return Urls.getRealUrl(":same02-api:/");
    }
}
