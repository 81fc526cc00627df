package de.selvira.cubetto.render;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;

import pdf.writer.PdfDocument;
import pdf.writer.PdfPage;

import de.selvira.cubetto.e3.Model;
import de.selvira.cubetto.e3.ModelType;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.Project;
import de.selvira.cubetto.e3.View;

import de.selvira.cubetto.editor.PresentationView;
import de.selvira.cubetto.geometry.PdfCanvas;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the presentations of a project to a PDF document, one page per presentation.
 * exportProject walks model types, models and their top-level views. exportView recurses into
 * child views before a view's own presentations. exportPresentation renders one presentation
 * through a fresh view onto a PDF canvas and then adds footer text.
 */
public class DocumentExporter {
    public static PdfDocument exportProject(
        Context ctx, Project p, OutputStream stream, boolean fitToWidth)
    throws IOException {
        // The document wraps the caller's stream and is returned without being closed here.
        PdfDocument document = new PdfDocument(stream);

        for(ModelType mt : p.getModelTypes()) {
            for(Model m : mt.getModels()) {
                for(View v : m.getViews()) {
                    exportView(v, document, ctx, fitToWidth);
                }
            }
        }

        return document;
    }

    private static void exportPresentation(
        Presentation presentation, PdfDocument document, Context ctx, boolean fitToWidth)
    throws IOException {
        PresentationView view = new PresentationView(ctx, null);
        view.setPresentation(presentation, false, false);
        view.setForceRender(fitToWidth);
        RectF presentationBounds = view.getPresentationBounds();
        PdfPage pdfPage = new PdfPage(document,
            new float[] {
                presentationBounds.width(),
                presentationBounds.height() + 10
            });
        PdfCanvas canvas = new PdfCanvas(document, pdfPage, ctx);
        view.draw(canvas, false);

        // Resetting to the identity matrix makes the footer positions plain page coordinates,
        // whatever transform the canvas holds after the view was drawn.
        canvas.setMatrix(new Matrix());
        TextPaint tp = new TextPaint();
        tp.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        tp.setTextSize(6);

        String projectName =
            presentation.getView().getRootModel().getModelType().getProject().getName();

        if (projectName != null && projectName.length() > 0) {
            float width = tp.measureText(projectName);
            canvas.drawText(projectName,
                presentationBounds.width() - width - 30, presentationBounds.height() - 20, tp);
        }

        String presentationName = presentation.getName();
        if (presentationName != null && presentationName.length() > 0) {
            float width = tp.measureText(presentationName);
            canvas.drawText(presentationName,
                presentationBounds.width() - width - 30, presentationBounds.height() - 10, tp);
        }

        String documentName = presentation.getInformation();
        if (documentName != null && documentName.length() > 0) {
            // The information text shares the project name's line and starts 30 units from the
            // left.
            canvas.drawText(documentName, 30, presentationBounds.height() - 20, tp);
        }
    }

    private static void exportView(
        View view, PdfDocument document, Context ctx, boolean fitToWidth)
    throws IOException {
        // Child views are exported depth first, before this view's own presentations.
        for(View v : view.getViews()) {
            exportView(v, document, ctx, fitToWidth);
        }

        for(Presentation p : view.getPresentations()) {
            exportPresentation(p, document, ctx, fitToWidth);
        }
    }
}
