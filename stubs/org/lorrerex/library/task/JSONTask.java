/*
 * Stand-in for the outside library org.lorrerex.library (not served by any registry): a
 * background task whose answer is a JSON object.
 */
package org.lorrerex.library.task;

import android.os.AsyncTask;

import org.json.JSONObject;

public abstract class JSONTask extends AsyncTask<Object, Void, Boolean> {

    protected JSONObject jsonObjectResponse;
}
