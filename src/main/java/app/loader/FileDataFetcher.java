package app.loader;

import g2.m_2;

import java.io.File;

/**
 * Adds nothing to m_2 except fixing its type to File.
 */
public class FileDataFetcher extends m_2<File> {

    public FileDataFetcher(File file) {
        super(file);
    }

}
