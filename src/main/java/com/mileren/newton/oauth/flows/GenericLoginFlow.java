package com.mileren.newton.oauth.flows;

import com.mileren.newton.NewtonError;
import com.mileren.newton.NewtonInternalEvents;
import com.mileren.newton.NewtonStatus;
import com.mileren.newton.http.IConnectorCallback;
import com.mileren.newton.http.NewtonServerJsonResponse;
import com.mileren.newton.http.NewtonServerResponse;
import com.mileren.newton.http.endpoint.NewtonEndpointType;
import com.mileren.newton.interfaces.IBasicResponse;
import com.mileren.newton.logger.Log;
import com.mileren.newton.queue.EventQueueManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in with a username and password posted as JSON. On success it stores the session token, and
 * the autologin token if sent, then sends an identify event.
 */
public class GenericLoginFlow extends BaseLoginFlow {
    /**
     * TAG for the class
     */
    private final static String TAG = GenericLoginFlow.class.getCanonicalName();

    /**
     * The username to login to Newton
     */
    private String username;

    /**
     * The password to login to Newton
     */
    private String password;

    /**
     * Constructor for the class, it creates a GenericLoginFlow object
     *
     * @param newtonTaskRunner  An object that handles the queue of events
     * @param newtonStatus      A reference to the object NewtonStatus that wraps the status of
     *                          Newton
     * @param newtonApi         Internal events handler passed on to the base flow
     * @param basicResponse     The basic response passed on to the base flow
     * @param username          The username sent in the login request
     * @param password          The password sent in the login request
     */
    GenericLoginFlow(EventQueueManager newtonTaskRunner, NewtonStatus newtonStatus, final NewtonInternalEvents newtonApi, final IBasicResponse basicResponse, String username, String password) {
        super(newtonTaskRunner, newtonStatus, newtonApi, null, basicResponse);
        this.username = username;
        this.password = password;
        BaseLoginFlow.TAG = "GenericLoginFlow";
    }

    @Override
    public void startLoginFlow() {
        // The base flow's start steps run before the login request is built and posted.
        super.startLoginFlow();

        JSONObject bodyJson = new JSONObject();

        try {
            bodyJson.put("username", this.username);
            bodyJson.put("password", this.password);

        } catch (JSONException e) {
            // A failed put is only logged, and the request is still posted.
            Log.e(TAG, e.getMessage());
        }

        getConnector().sendAsyncPost(NewtonEndpointType.LOGIN_USERNAME_PASSWORDIDENTIFY, bodyJson,
        new IConnectorCallback() {

            @Override
            public void onSuccess(NewtonServerResponse response) {
                //Parse the response

                try {
                    NewtonServerJsonResponse jsonResponse = (NewtonServerJsonResponse) response;
                    // getString throws if session_token is absent. The catch below then skips the
                    // autologin step.
                    getNewtonStatus().setCurrentUserToken(jsonResponse.getResponseBody().getString("session_token"));

                    // autologin_token is optional. Without it, no autologin token is saved.
                    if(jsonResponse.getResponseBody().has("autologin_token")) {
                        getNewtonStatus().saveAutologinToken(jsonResponse.getResponseBody().getString("autologin_token"));
                    }
                } catch (JSONException e) {
                    com.mileren.newton.logger.Log.e(TAG, e.getMessage());
                }

                /* Now, you need to send to the server a identify event
                with this token */
                sendIdentifyEvent(NewtonLoginFlowType.GENERIC_LOGIN);

                // The flow concludes only after the identify event has been requested.
                concludeFlow();
            }

            @Override
            public void onFailure(NewtonError error) {
                // On failure no token is stored and no identify event is sent.
                concludeFlow(error);
            }

        });
    }

    /**
     * This function checks if all the required conditions are satisfied.
     * @throws Exception
     */
    @Override
    protected void checkConditions() throws Exception {
        super.checkConditions();
        if (getNewtonStatus() == null) throw new Exception("Invalid Newton Status");
        // Username must be non-null and non-empty.
        if (username == null || username.equals("")) throw new Exception("Invalid USERNAME");
        // An empty password is rejected, but a null password passes this check.
        if (password != null && password.equals("")) throw new Exception("Invalid PASSWORD");
    }
}
