/*
 * Maps the root element of a project export for the Simple XML framework. It holds one required
 * project child and the exporter, exporterVersion, id and name attributes, and a read fails if any
 * of these is missing. Namespace declarations are kept as plain string attributes, so the xmlns
 * and xmlns:xsi values read from a document can be set again before writing. The nested Project
 * class holds the project's own id, name, modification value and optional model type.
 */
package de.selvira.e3xml;

import java.math.BigDecimal;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class Projects {

    /**
     * xmlns is mapped as an ordinary optional attribute, so the declaration is read into this
     * field and can be set for writing; left null, it is omitted.
     */
    @Attribute(name = "xmlns", required = false)
    protected String xmlns;
    @Attribute(name = "xmlns:xsi", required = false)
    protected String xsi;

    @Element
    protected Project project;
    @Attribute
    protected String exporter;
    @Attribute
    protected String exporterVersion;
    @Attribute
    protected String id;
    @Attribute
    protected String name;
    /**
     * setSchemaLocation fills this xsi-prefixed attribute only. The unprefixed schemaLocation
     * below is a separate field with no setter.
     */
    @Attribute(name = "xsi:schemaLocation", required = false)
    protected String schemaLocation;
    @Attribute(required = false)
    protected String targetNamespace;
    /**
     * The three deprecated attributes have no accessors. Because they are optional, documents that
     * still carry them read without failing.
     */
    @Attribute(name = "expressionLanguage", required = false)
    @Deprecated
    protected String deprecatedExpressionLanguage;
    @Attribute(name = "typeLanguage", required = false)
    @Deprecated
    protected String deprecatedTypeLanguage;
    @Attribute(name = "schemaLocation", required = false)
    @Deprecated
    protected String deprecatedSchemaLocation;

    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public void setExporter(String exporter) {
        this.exporter = exporter;
    }

    public void setExporterVersion(String exporterVersion) {
        this.exporterVersion = exporterVersion;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSchemaLocation(String schemaLocation) {
        this.schemaLocation = schemaLocation;
    }

    public void setTargetNamespace(String targetNamespace) {
        this.targetNamespace = targetNamespace;
    }

    public void setXmlns(String xmlns) {
        this.xmlns = xmlns;
    }

    public void setXsi(String xsi) {
        this.xsi = xsi;
    }

    @Element
    public static class Project {

        @Attribute
        protected String id;
        /**
         * This value is required and held as BigDecimal, so numeric text keeps its exact digits:
         * 12.50 stays 12.50 with scale 2. Non-numeric text makes the read fail.
         */
        @Attribute
        protected BigDecimal modifiedAt;
        @Attribute(required = false)
        protected String information;
        /**
         * modelType is a child element rather than an attribute, and it reads as null when absent.
         */
        @Element(name = "modelType", required = false)
        protected ModelTypeType modelType;
        /**
         * leastPresentation has no getter or setter here; it only moves through the XML mapping.
         */
        @Attribute(required = false)
        protected String leastPresentation;
        @Attribute
        protected String name;

        public String getId() {
            return id;
        }

        public void setModelType(ModelTypeType modelType) {
            this.modelType = modelType;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setModifiedAt(BigDecimal modifiedAt) {
            this.modifiedAt = modifiedAt;
        }

        public String getInformation() {
            return information;
        }

        public void setInformation(String information) {
            this.information = information;
        }

        public ModelTypeType getModelType() {
            return modelType;
        }

        public void setName(String name) {
            this.name = name;
        }

        public BigDecimal getModifiedAt() {
            return modifiedAt;
        }

        public String getName() {
            return name;
        }

    }
}
