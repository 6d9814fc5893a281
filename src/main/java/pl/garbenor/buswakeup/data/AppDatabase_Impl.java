package pl.garbenor.buswakeup.data;

import android.content.Context;

import app.data.destinations.DestinationDao;
import app.data.destinations.DestinationDaoImpl;
import app.data.destinations.DestinationSchemaDelegate;

import b.q.f_2;
import b.s.a.a.e_2;

import java.util.List;

public final class AppDatabase_Impl extends AppDatabase {
 public volatile DestinationDao destinationDao;
 
 @Override
 public b.s.a.c_2 a(b.q.a_2 configuration) {
 f_2 openHelper = new f_2(configuration, new DestinationSchemaDelegate(this, 1), "cdc5c742378f127e8e1ddd5c341dcc8d", "24c91474becf4c2f20f07148f143168e");
 Context context = configuration.b;
 String custom = configuration.c;
 // A null context cannot open the database file, so the configuration is rejected here.
 if (context == null) {
 throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
 } else {
 // The open helper carries the schema delegate at version 1 and the two identity hashes passed
 // above.
 b.s.a.c_2.b_2 helperConfiguration = new b.s.a.c_2.b_2(context, custom, openHelper);
 return ((e_2) configuration.a).a(helperConfiguration);
 }
 }
 
 // Static accessors for the open database and the registered callbacks.
 public static b.s.a.b_2 setDatabase(AppDatabase_Impl impl, b.s.a.b_2 database) {
 impl.a = database;
 return database;
 }
 
 public static List getCallbacks(AppDatabase_Impl impl) {
 return impl.g;
 }
 
 public static List getCallbackList(AppDatabase_Impl impl) {
 return impl.g;
 }
 
 public static void initInvalidationTracker(AppDatabase_Impl impl, b.s.a.b_2 database) {
 impl.a(database);
 }
 
 public static List getRegisteredCallbacks(AppDatabase_Impl impl) {
 return impl.g;
 }
 
 public static List getDatabaseCallbacks(AppDatabase_Impl impl) {
 return impl.g;
 }
 
 public static List getCurrentCallbacks(AppDatabase_Impl impl) {
 return impl.g;
 }
 
 public static List getAddedCallbacks(AppDatabase_Impl impl) {
 return impl.g;
 }
 
 @Override
 public b.q.d_2 c() {
 // The invalidation tracker watches only the "destinations" table.
 return new b.q.d_2(this, "destinations");
 }
 
 @Override
 public DestinationDao getDao() {
 // Double-checked locking: the volatile field lets the fast path skip the lock once set. The
 // recheck inside the lock keeps concurrent callers from each building a separate DAO.
 if (this.destinationDao != null) {
 return this.destinationDao;
 } else {
 synchronized (this) {
 if (this.destinationDao == null) {
 this.destinationDao = new DestinationDaoImpl(this);
 }
 return this.destinationDao;
 }
 }
 }
}
