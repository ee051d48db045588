/*
 * Runs at most one JiraMigration at a time, each on its own new thread, and reports on the most
 * recent one. startMigration and clean throw IllegalStateException while a migration runs, and
 * getMigrationLog needs a migration started since the last clean.
 */
package ua.com.garrivik.tracker;

public class Migrator {
   
    JiraMigration lastMigration;
    
    public String getMigrationLog() {
        return lastMigration.getLog();
    }

    public void startMigration(JiraMigration migration) {
        if (isMigrationInProgress()) {
            throw new IllegalStateException();
        }
        lastMigration = migration;
        new Thread(lastMigration).start();
    }
    
    public void clean() {
        if (isMigrationInProgress()) {
            throw new IllegalStateException();
        }
        lastMigration = null;
    }

    public boolean isMigrationInProgress() {
        return lastMigration != null && !lastMigration.isCompleted();
    }

    public boolean canStartMigration() {
        return lastMigration == null || lastMigration.isCompleted();
    }

    public boolean isMigrationCompleted() {
    		return lastMigration != null && lastMigration.isCompleted();
    }
}
