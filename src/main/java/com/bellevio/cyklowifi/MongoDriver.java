/*
 * Connects to a MongoDB database through Morphia and saves CkdWifi records in it. The constructor
 * reads the password and server from shared preferences and builds the client and datastore. It
 * records in datastoreReady whether that worked. writeCkdWifi relies on that datastore and starts
 * a password refresh on any failure. The client and datastore are static, so each new instance
 * replaces them for every other instance.
 */
package com.bellevio.cyklowifi;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.mongodb.MongoClient;
import com.mongodb.MongoClientURI;
import com.mongodb.client.MongoDatabase;

import java.io.IOException;

import org.mongodb.morphia.Datastore;
import org.mongodb.morphia.Key;
import org.mongodb.morphia.Morphia;

public class MongoDriver {
    private static String MDB_server = "mongo.example";
    private static int MDB_port = 27017 ;
    private static String MDB_name;
    private String MDB_password;
    private static String MDB_user;
    private static MongoClient mongoClient;
    private static Datastore datastore;
    private boolean datastoreReady;
    private Context context;
    private CkdFile ckdFile;
    private static String TAG = "com.bellevio.cyklowifi.MongoDriver";
    private boolean debug = false;
    private String BKP_MDB_password;

    public MongoDriver(Context c){
        MDB_name = "import2";
        MDB_user = "import2user";
        context = c;
        ckdFile  = CkdFile.getInstance();


        SharedPreferences sharedPref = MainActivity.getAppContext().getSharedPreferences(
                "com.bellevio.cyklowifi", Context.MODE_PRIVATE);
        // A missing key yields "nullpass", which checkPassword treats as unset and answers by
        // starting a password refresh.
        MDB_password = sharedPref.getString("MDB_passwd", "nullpass");
        MDB_server = sharedPref.getString("MDB_server", "mongo.example");
        Morphia morphia = new Morphia();
        morphia.mapPackage("org.mongodb.morphia.example");
        if(debug){
            BKP_MDB_password= "<< TESTING PASSWD";
            Log.e(TAG, "!!!!!!@@@@@@@@@@@@!!!!!!!!!!!! Connec = mongodb://" + MDB_user + ":****@" + MDB_server + ":" + MDB_port + "/" + MDB_name+"?authMechanism=MONGODB-CR&numberOfRetries=1");
            Log.e(TAG, "########################################################################");
            Log.e(TAG, "[****|" + BKP_MDB_password+"]");
            Log.e(TAG, "########################################################################");
        }

        // Carriage returns and line feeds are stripped from the stored password before it goes
        // into the URI. This call sits outside the try, so an exception here leaves the
        // constructor rather than clearing datastoreReady.
        mongoClient = new MongoClient(new MongoClientURI("mongodb://" + MDB_user + ":" + MDB_password.replaceAll("(\\r|\\n)", "") + "@" + MDB_server + ":" + MDB_port + "/" + MDB_name+"?authMechanism=MONGODB-CR&connectTimeoutMS=4000&numberOfRetries=1"));

        try {
            // If datastore creation or index building throws, datastoreReady is false; Reactor
            // checks it before writing records.
            datastore = morphia.createDatastore(mongoClient, MDB_name);
            datastore.ensureIndexes();
            datastoreReady = true;

        }catch (Exception e ){
            Log.e(TAG, "Warning somehting wrong ");
            datastoreReady = false;
        }
    }



    /**
     * Returns true only when save finished without throwing. Otherwise the message goes through
     * CkdFile.writeError and a CkdHttpPassword task is started here, in addition to any refresh
     * the caller starts.
     */
    public boolean writeCkdWifi(CkdWifi wifi){
        boolean success = false;
        try {
            Key<CkdWifi> save = datastore.save(wifi);
            String result = save.toString();
            if (debug)
                Log.e(TAG, "Write result is = " + result);
            success = true;
        }catch (Exception e ){
            try {
                ckdFile.writeError(e.getMessage(), context);
                Log.e(TAG, "Cannot save "+ e.getMessage());

            } catch (IOException e1) {
                e1.printStackTrace();
            }
            CkdHttpPassword repass = new CkdHttpPassword();
            repass.execute();
        }
        return success;
    }

    public boolean isDatastoreReady() {
        return datastoreReady;
    }

    /**
     * Starts a refresh when the password is still "nullpass", then rereads it from preferences. It
     * opens a separate client with a 10 s connect timeout just to read the database name. Returns
     * false in every case, and the static datastore keeps the password it was built with.
     */
    public boolean checkPassword(){
        if (MDB_password.equals("nullpass")){
            CkdHttpPassword repass = new CkdHttpPassword();
            repass.execute();
            Log.e(TAG, "Warning pass = nullpass");
        }else {
            Log.e(TAG, "Pass is set = ****");
        }
        SharedPreferences sharedPref = MainActivity.getAppContext().getSharedPreferences(
                "com.bellevio.cyklowifi", Context.MODE_PRIVATE);
        MDB_password = sharedPref.getString("MDB_passwd", "nullpass");

        Log.e(TAG, "Recheck pass is set = ****");

        // This local client shadows the static one, uses a longer connect timeout and is closed
        // once the name is read.
        MongoClient mongoClient = new MongoClient(new MongoClientURI("mongodb://" + MDB_user + ":" + MDB_password.replaceAll("(\\r|\\n)", "") + "@" + MDB_server + ":" + MDB_port + "/" + MDB_name+"?authMechanism=MONGODB-CR&connectTimeoutMS=10000"));
        MongoDatabase db = mongoClient.getDatabase("import2");
        String dbName = db.getName();

        Log.e(TAG, "checkPassword again [" + dbName+ "] pass = [****]");
        mongoClient.close();

        return false;
    }


}
