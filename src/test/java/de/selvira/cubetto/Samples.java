package de.selvira.cubetto;

import java.io.InputStream;

import org.simpleframework.xml.core.Persister;

import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.Project;
import de.selvira.e3xml.ProjectImporter;

/** Imports a project document in one data-manager action, as the app's import does. */
public final class Samples {

    private Samples() {
    }

    public static Project read(final DataManager dm, final InputStream in) {
        final Project[] project = new Project[1];
        final Exception[] failure = new Exception[1];
        dm.perform(() -> {
            try {
                project[0] = ProjectImporter.getInstance().readProject(new Persister(), in, dm.getDaoSession());
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null)
            throw new RuntimeException(failure[0]);
        return project[0];
    }
}
